/*
 * Finds the movie grid, progress bar and message text in an inflated view and stores them in the
 * given MovieCategoryFragment. unbind sets those fields back to null; the fragment's response
 * handlers test them for null before touching the views. A lookup with a missing id or the wrong
 * view type fails binding.
 */
package net.dradelio.android.fragments.movies;

import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.goo.android.R;

public class MovieCategoryFragment_ViewBinding implements Unbinder {
    private MovieCategoryFragment target;

    public MovieCategoryFragment_ViewBinding(MovieCategoryFragment target, View source) {
        this.target = target;

        target.gridView = Utils.findRequiredViewAsType(source, R.id.gx, "field 'gridView'", GridView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.fp, "field 'progressBar'", ProgressBar.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.fl, "field 'message'", TextView.class);
    }

    @Override
    public void unbind() {
        MovieCategoryFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.progressBar = null;
        target.message = null;
    }
}
