/*
 * Fills ChannelInfoFragment's five view fields from the views in source that have the matching
 * ids, and unbind sets them back to null. Each lookup passes a description of its field, which
 * ButterKnife uses in its error message when a required view is missing or has a different type.
 */
package net.dradelio.android.remake;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import net.goo.android.R;

public class ChannelInfoFragment_ViewBinding implements Unbinder {
    private ChannelInfoFragment target;

    public ChannelInfoFragment_ViewBinding(ChannelInfoFragment target, View source) {
        this.target = target;

        target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gl, "field 'name'", TextView.class);
        target.timeStart = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gm, "field 'timeStart'", TextView.class);
        target.timeStop = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.go, "field 'timeStop'", TextView.class);
        target.description = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gp, "field 'description'", TextView.class);
        target.programmeProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.gn, "field 'programmeProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ChannelInfoFragment target = this.target;
        // target is cleared before the fields are, so a second unbind finds it null and throws
        // instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.timeStart = null;
        target.timeStop = null;
        target.description = null;
        target.programmeProgress = null;
    }
}
