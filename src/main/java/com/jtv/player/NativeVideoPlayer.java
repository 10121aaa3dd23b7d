package com.jtv.player;

import android.content.Context;
import android.view.SurfaceView;
public class NativeVideoPlayer implements VideoPlayer {
    public NativeVideoPlayer(Context context, boolean debug) { throw new UnsupportedOperationException("not yet"); }
    public void initialize() {}
    public void setSurfaceView(SurfaceView surfaceView) {}
    public void setPlayWhenReady(boolean playWhenReady) {}
    public void setListener(Listener listener) {}
    public void setBandwidthListener(BandwidthListener listener) {}
    public void setVolume(float volume) {}
    public void play(String url) {}
    public void release() {}
}
