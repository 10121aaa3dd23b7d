/*
 * Connects TorrentActivity's info and progress fields to the views found in source by their ids,
 * and unbind clears both fields again.
 */
package net.dradelio.android.p2p;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.goo.android.R;

public class TorrentActivity_ViewBinding implements Unbinder {
  private TorrentActivity target;

  public TorrentActivity_ViewBinding(TorrentActivity target, View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.g5, "field 'info'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.fp, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TorrentActivity target = this.target;
    // The first call nulls target, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
    target.progress = null;
  }
}
