/*
 * When an item's image finishes loading, this listener invalidates the wheel given at construction
 * so the wheel redraws and shows the image. It does not use the loaded bitmap or view.
 */
package net.dradelio.android.remake;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kankan.wheel.widget.WheelView;

/** Redraws the wheel when an item's image has loaded. */
public class WheelImageListener extends SimpleImageLoadingListener {
    private final WheelView wheel;

    public WheelImageListener(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        wheel.invalidate();
    }
}
