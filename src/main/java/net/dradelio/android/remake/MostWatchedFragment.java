package net.dradelio.android.remake;


public class MostWatchedFragment extends BaseFragment {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
