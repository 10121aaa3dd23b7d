/*
 * Adapts the platform MediaPlayer to VideoPlayer by turning its prepared, info, completion, size
 * and error callbacks into the interface's state numbers and errors. MediaPlayer may only start or
 * pause after preparing, so the wish to play is kept in playWhenReady and acted on in onPrepared.
 * A holder callback attaches the surface while it is valid and detaches it when destroyed. Call
 * initialize, then setListener before play, since play and the callbacks report to the listener.
 */
package com.jtv.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** The platform's MediaPlayer. It gives no bandwidth estimate and no HTTP status of an error. */
public class NativeVideoPlayer implements VideoPlayer {
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private SurfaceHolder surfaceHolder;
    /**
     * What the caller last asked for: applied at once when prepared, otherwise when preparation
     * ends.
     */
    private boolean playWhenReady;
    /**
     * True only between onPrepared and the next play; calling start or pause before that would be
     * an illegal MediaPlayer call.
     */
    private boolean prepared;

    /** The surface comes and goes with the view; MediaPlayer must not get one that is not there. */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mediaPlayer.setDisplay(null);
        }
    };

    public NativeVideoPlayer(Context context, boolean debug) {
    }

    public void initialize() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                // Ready (3) is reported even when playWhenReady is false and the stream stays
                // paused.
                listener.onStateChanged(3);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start and end map to 2 and 3. Other info codes are ignored, and
                // returning false tells MediaPlayer they were not handled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    listener.onStateChanged(2);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    listener.onStateChanged(3);
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onStateChanged(4);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // MediaPlayer reports no pixel aspect, so square pixels (1) are assumed.
                listener.onVideoSizeChanged(width, height, 1f);
            }
        });
        // Returning true keeps MediaPlayer from calling onCompletion after the error.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                listener.onError(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // The callback is added before the surface is checked, so a surface created later is still
        // attached; a surface that is already valid is attached at once.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        Surface surface = surfaceHolder.getSurface();
        if (surface != null && surface.isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation ends only the flag changes, and onPrepared applies it.
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBandwidthListener(BandwidthListener listener) {
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /** Reports buffering (2) at once and ready (3) once MediaPlayer has prepared the stream. */
    public void play(String url) {
        // Cleared first so that a setPlayWhenReady during preparation only stores the flag. reset
        // returns MediaPlayer to idle, which setDataSource needs when an earlier stream was
        // played.
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // A URL that cannot be set is reported as an error, and no buffering state is sent.
            listener.onError(e);
            return;
        }
        mediaPlayer.prepareAsync();
        listener.onStateChanged(2);
    }

    public void release() {
        if (surfaceHolder != null) {
            // Removed so that surface events after release do not reach the released MediaPlayer.
            surfaceHolder.removeCallback(surfaceCallback);
        }
        mediaPlayer.release();
    }
}
