package net.dradelio.android.remake;


public class RecentsFragment extends BaseFragment {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
