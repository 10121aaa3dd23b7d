/*
 * Binds RemakeActivity's view fields to required views in the inflated layout and wires the
 * timeshift and favorite buttons to onTimeshiftClick and onFavoriteClick through debouncing click
 * listeners. The constructor fills every field from the source view, and Utils reports any
 * required view that is missing or of the wrong type. unbind reverses this once, clearing the
 * fields and both listeners.
 */
package net.dradelio.android.remake;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import net.goo.android.R;

public class RemakeActivity_ViewBinding implements Unbinder {
  private RemakeActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's own field has been nulled.
   */
  private View timeshiftView;

  private View favoriteView;

  public RemakeActivity_ViewBinding(final RemakeActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.ah, "field 'surfaceView'", SurfaceView.class);
    target.aspectRatioFrameLayout = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_layout, "field 'aspectRatioFrameLayout'", AspectRatioFrameLayout.class);
    target.selectedChannelRoot = Utils.findRequiredView(source, R.id.g0, "field 'selectedChannelRoot'");
    target.selectedChannelNumber = Utils.findRequiredViewAsType(source, R.id.e5, "field 'selectedChannelNumber'", TextView.class);
    target.selectedChannelName = Utils.findRequiredViewAsType(source, R.id.e6, "field 'selectedChannelName'", TextView.class);
    target.textHours = Utils.findRequiredViewAsType(source, R.id.fw, "field 'textHours'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.fx, "field 'textDate'", TextView.class);
    target.buttonRoot = Utils.findRequiredView(source, R.id.e8, "field 'buttonRoot'");
    // The description names both the field and the method, so a missing view reports everything
    // that needed it.
    view = Utils.findRequiredView(source, R.id.eb, "field 'buttonTimeshift' and method 'onTimeshiftClick'");
    target.buttonTimeshift = view;
    timeshiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeshiftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.e9, "field 'buttonFavorite' and method 'onFavoriteClick'");
    target.buttonFavorite = view;
    favoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on, and onFavoriteClick looks up the label and icon inside
        // it.
        target.onFavoriteClick(v);
      }
    });
    target.uiRoot = Utils.findRequiredView(source, R.id.fu, "field 'uiRoot'");
  }

  @Override
  public void unbind() {
    RemakeActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.aspectRatioFrameLayout = null;
    target.selectedChannelRoot = null;
    target.selectedChannelNumber = null;
    target.selectedChannelName = null;
    target.textHours = null;
    target.textDate = null;
    target.buttonRoot = null;
    target.buttonTimeshift = null;
    target.buttonFavorite = null;
    target.uiRoot = null;

    timeshiftView.setOnClickListener(null);
    timeshiftView = null;
    favoriteView.setOnClickListener(null);
    favoriteView = null;
  }
}
