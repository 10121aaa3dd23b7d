package com.jtv.player;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
public class ExoVideoPlayer implements VideoPlayer {
    public ExoVideoPlayer(Context context, Handler handler, boolean debug) { throw new UnsupportedOperationException("not yet"); }
    public void initialize() {}
    public void setSurfaceView(SurfaceView surfaceView) {}
    public void setPlayWhenReady(boolean playWhenReady) {}
    public void setListener(Listener listener) {}
    public void setBandwidthListener(BandwidthListener listener) {}
    public void setVolume(float volume) {}
    public void play(String url) {}
    public void release() {}
}
