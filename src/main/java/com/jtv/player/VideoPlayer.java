/*
 * Contract shared by the players: call initialize first, attach the surface and listener, then
 * play, and release at the end.
 */
package com.jtv.player;

import android.view.SurfaceView;

/**
 * A stream player. States are 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface VideoPlayer {

    /**
     * pixelWidthHeightRatio is one pixel's width over its height, 1 for square pixels.
     */
    interface Listener {
        void onStateChanged(int state);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    void initialize();

    void setSurfaceView(SurfaceView surfaceView);

    void setPlayWhenReady(boolean playWhenReady);

    void setListener(Listener listener);

    void setBandwidthListener(BandwidthListener listener);

    void setVolume(float volume);

    void play(String url);

    void release();
}
