/*
 * The lifecycle drives the player. onCreate sets a fixed ratio if the settings choose one, onStart
 * builds and starts a fresh player for the intent's url, and onStop releases it. As the listener,
 * the activity shows a spinner while buffering, fits the frame to the video in mode 0, and closes
 * on any error.
 */
package net.dradelio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.jtv.player.ExoVideoPlayer;
import com.jtv.player.NativeVideoPlayer;
import com.jtv.player.VideoPlayer;

import net.goo.android.R;

/** Plays one URL full screen with the player type of the settings, from start to stop. */
public class QHDPlayerActivity extends BaseActivity implements VideoPlayer.Listener {
    /** Aspect modes 1 to 3; mode 0 follows the video. */
    private static final float[] RATIOS = {0, 4 / 3f, 16 / 9f, 21 / 9f};

    private AspectRatioFrameLayout aspectRatioFrameLayout;
    private View progress;
    private VideoPlayer player;
    private int aspectMode;

    /** Plays url, which already names the stream and its timeshift start. */
    public static Intent createIntent(Context context, String key, String url, long index) {
        return new Intent(context, QHDPlayerActivity.class).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        aspectRatioFrameLayout = findViewById(R.id.player_aspect);
        progress = findViewById(R.id.player_progress);
        aspectMode = getSettings().getAspectRatio();
        // Modes 1 to 3 pick a fixed ratio; for example, 2 gives 16/9, about 1.78. Mode 0 waits for
        // onVideoSizeChanged, and values outside 0 to 3 keep the layout's ratio.
        if (aspectMode > 0 && aspectMode < RATIOS.length) {
            aspectRatioFrameLayout.setAspectRatio(RATIOS[aspectMode]);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Player type 1 means ExoVideoPlayer and any other value the native one. The Handler is
        // made on the main thread, so Exo callbacks arrive there.
        player = getSettings().getPlayerType() == 1
                ? new ExoVideoPlayer(this, new Handler(), false) : new NativeVideoPlayer(this, false);
        // initialize must come first. The listener is set before play because
        // NativeVideoPlayer.play reports buffering at once.
        player.initialize();
        player.setSurfaceView((SurfaceView) findViewById(R.id.player_surface));
        player.setPlayWhenReady(true);
        player.setListener(this);
        player.play(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart builds a new player each time, so returning to the screen loads the url again.
        player.release();
    }

    /** The spinner shows while the player buffers. */
    @Override
    public void onStateChanged(int state) {
        progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // Every error, HttpStatusException included, gets the same toast and ends the screen.
        Toast.makeText(this, R.string.az, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        if (aspectMode == 0) {
            // The frame takes the video's width over its height, so 1280×720 gives 1.78; the pixel
            // ratio is not applied.
            aspectRatioFrameLayout.setAspectRatio((float) width / height);
        }
    }
}
