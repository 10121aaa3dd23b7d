/*
 * Binding runs once, in the constructor: each field of the target is filled from the source view,
 * then nine views get debouncing click listeners that dispatch on the view's id. unbind reverses
 * both steps by clearing the target's fields and the click listeners, and it can run only once.
 * The clickViews array links the two steps.
 */
package net.dradelio.android.activities;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import net.goo.android.R;

/**
 * Looks up LiveTvActivity's views and wires its click handlers. Every view is required, so a
 * missing id fails here.
 */
public class LiveTvActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are gone.
   */
  private LiveTvActivity target;

  /**
   * The views that got click listeners, kept so unbind can remove them.
   */
  private View[] clickViews;

  public LiveTvActivity_ViewBinding(final LiveTvActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent; the
    // typed form also throws if the view has another class.
    target.aspectRatioFrameLayout = Utils.findRequiredViewAsType(source, R.id.aspectRatio, "field 'aspectRatioFrameLayout'", AspectRatioFrameLayout.class);
    target.surfaceHide = Utils.findRequiredView(source, R.id.surfaceHide, "field 'surfaceHide'");
    target.surfaceHideImage = Utils.findRequiredViewAsType(source, R.id.surfaceHideImage, "field 'surfaceHideImage'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.channelInfoRoot = Utils.findRequiredView(source, R.id.channelInfoRoot, "field 'channelInfoRoot'");
    target.imageChannel = Utils.findRequiredViewAsType(source, R.id.imageChannel, "field 'imageChannel'", ImageView.class);
    target.textChannelTitle = Utils.findRequiredViewAsType(source, R.id.textChannelTitle, "field 'textChannelTitle'", TextView.class);
    // buttonTimeshift and lockImage are looked up again in the click loop, so each gets a listener
    // as well as a field.
    target.buttonTimeshift = Utils.findRequiredView(source, R.id.buttonTimeshift, "field 'buttonTimeshift' and method 'onTimeshiftClick'");
    target.textChannelNumber = Utils.findRequiredViewAsType(source, R.id.textChannelNumber, "field 'textChannelNumber'", TextView.class);
    target.lockImage = Utils.findRequiredViewAsType(source, R.id.lockImage, "field 'lockImage' and method 'onLockClick'", ImageView.class);
    target.textCategoryTitle = Utils.findRequiredViewAsType(source, R.id.textCategoryTitle, "field 'textCategoryTitle'", TextView.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", LinearLayout.class);
    target.channelList = Utils.findRequiredViewAsType(source, R.id.channelList, "field 'channelList'", ListView.class);
    target.favoriteText = Utils.findRequiredViewAsType(source, R.id.favoriteText, "field 'favoriteText'", TextView.class);
    target.channelListRoot = Utils.findRequiredView(source, R.id.channelListRoot, "field 'channelListRoot'");
    target.favoriteIcon = Utils.findRequiredViewAsType(source, R.id.favoriteIcon, "field 'favoriteIcon'", ImageView.class);

    // One debouncing listener per clickable view; the id picks the handler.
    int[] ids = {R.id.favoriteButton, R.id.buttonRecents, R.id.buttonSearch, R.id.buttonTimeshift, R.id.lockImage,
        R.id.buttonL, R.id.buttonL2, R.id.buttonR, R.id.buttonR2};
    // Same length and order as ids, so index i pairs each id with its view.
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method for a click");
      clickViews[i] = view;
      // The debouncing listener ignores clicks on any bound view until the main thread runs its
      // posted reset, so a fast double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // buttonL and buttonL2 share onClickLeft. The final else catches buttonR and buttonR2,
          // the only ids left in the array, for onClickRight.
          int id = v.getId();
          if (id == R.id.favoriteButton) {
            target.onFavoriteButtonClick(v);
          } else if (id == R.id.buttonRecents) {
            target.onRecentsClick();
          } else if (id == R.id.buttonSearch) {
            target.onSearchClick();
          } else if (id == R.id.buttonTimeshift) {
            target.onTimeshiftClick();
          } else if (id == R.id.lockImage) {
            target.onLockClick();
          } else if (id == R.id.buttonL || id == R.id.buttonL2) {
            target.onClickLeft();
          } else {
            target.onClickRight();
          }
        }
      });
    }
  }

  @Override
  public void unbind() {
    LiveTvActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.aspectRatioFrameLayout = null;
    target.surfaceHide = null;
    target.surfaceHideImage = null;
    target.surfaceView = null;
    target.channelInfoRoot = null;
    target.imageChannel = null;
    target.textChannelTitle = null;
    target.buttonTimeshift = null;
    target.textChannelNumber = null;
    target.lockImage = null;
    target.textCategoryTitle = null;
    target.loadingLayout = null;
    target.loadingText = null;
    target.loadingProgress = null;
    target.toolbar = null;
    target.channelList = null;
    target.favoriteText = null;
    target.channelListRoot = null;
    target.favoriteIcon = null;

    // Each listener's closure holds the activity, so removing the listeners stops the views from
    // keeping it reachable.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
