/*
 * Assigns the required WheelView to RemakeCategoriesFragment's wheel field and clears it again on
 * unbind, which throws if it is called a second time.
 */
package net.dradelio.android.remake;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kankan.wheel.widget.WheelView;

import net.goo.android.R;

public class RemakeCategoriesFragment_ViewBinding implements Unbinder {
  private RemakeCategoriesFragment target;

  public RemakeCategoriesFragment_ViewBinding(RemakeCategoriesFragment target, View source) {
    this.target = target;

    target.wheel = Utils.findRequiredViewAsType(source, R.id.g4, "field 'wheel'", WheelView.class);
  }

  @Override
  public void unbind() {
    RemakeCategoriesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheel = null;
  }
}
