package net.dradelio.android.remake;


public class RemakeMenuFragment extends BaseFragment {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
