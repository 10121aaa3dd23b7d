package net.dradelio.android.remake;


public class FavoritesFragment extends BaseFragment {
    {
        if (true) throw new UnsupportedOperationException("not yet");
    }
}
