package net.dradelio.android.remake;

import android.view.View;

/** Sets a view's visibility when run; invisible unless told otherwise. */
public class VisibilityTask implements Runnable {
    private final View view;
    private final int visibility;

    public VisibilityTask(View view) {
        this(view, View.INVISIBLE);
    }

    public VisibilityTask(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
