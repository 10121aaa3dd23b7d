package net.dradelio.android.remake;

import android.support.v4.app.Fragment;

/** A menu fragment of RemakeActivity. */
public class BaseFragment extends Fragment {
    protected MenuCallbacks remakeActivity() {
        return (MenuCallbacks) getActivity();
    }
}
