package net.dradelio.android.remake;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

/** A menu fragment of RemakeActivity. As its key listener, it keeps the overlay up on every key. */
public class BaseFragment extends Fragment implements View.OnKeyListener {
    protected MenuCallbacks remakeActivity() {
        return (MenuCallbacks) getActivity();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        remakeActivity().showControls();
        return false;
    }
}
