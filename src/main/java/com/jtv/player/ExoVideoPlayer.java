/*
 * Adapts a SimpleExoPlayer to VideoPlayer: initialize builds it, and each later method forwards to
 * that one instance. Player and analytics events are translated on their way out: refused HTTP
 * requests become HttpStatusException and bitrate estimates become Mbit/s. Each setListener or
 * setBandwidthListener call adds one more listener to the player, and none is removed before
 * release.
 */
package com.jtv.player;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.jtv.player.error.HttpStatusException;

/**
 * ExoPlayer, calling back on the given handler's thread. Its state numbers are VideoPlayer's. Call
 * initialize before the other methods.
 */
public class ExoVideoPlayer implements VideoPlayer {
    private final Context context;
    private final Handler handler;
    /**
     * Null until initialize; every other method dereferences it.
     */
    private SimpleExoPlayer player;

    public ExoVideoPlayer(Context context, Handler handler, boolean debug) {
        this.context = context;
        this.handler = handler;
    }

    public void initialize() {
        // The looper makes the player run, and call its listeners back, on the handler's thread.
        player = new SimpleExoPlayer.Builder(context).setLooper(handler.getLooper()).build();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        player.setVideoSurfaceView(surfaceView);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /** A stream request that the server refused reaches the listener as HttpStatusException. */
    public void setListener(final Listener listener) {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                listener.onStateChanged(state);
            }

            @Override
            public void onVideoSizeChanged(VideoSize size) {
                listener.onVideoSizeChanged(size.width, size.height, size.pixelWidthHeightRatio);
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Only a source error caused by a bad HTTP response code is rewrapped. For
                // example, a 403 becomes HttpStatusException with status 403 and the original
                // exception as cause; every other error passes through unchanged.
                if (e.type == ExoPlaybackException.TYPE_SOURCE
                        && e.getSourceException() instanceof HttpDataSource.InvalidResponseCodeException) {
                    listener.onError(new HttpStatusException(
                            ((HttpDataSource.InvalidResponseCodeException) e.getSourceException()).responseCode, e));
                } else {
                    listener.onError(e);
                }
            }
        });
    }

    public void setBandwidthListener(final BandwidthListener listener) {
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
                // The estimate arrives in bits per second, and dividing by one million gives
                // Mbit/s: 8,000,000 becomes 8.0.
                listener.onBandwidthEstimate(bitrateEstimate / 1e6f);
            }
        });
    }

    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void play(String url) {
        // setMediaItem replaces whatever was queued, and prepare starts loading it; playback
        // begins once ready if setPlayWhenReady(true) was called.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
    }

    public void release() {
        // After this, only initialize makes the object usable again, because it builds a new
        // player.
        player.release();
    }
}
