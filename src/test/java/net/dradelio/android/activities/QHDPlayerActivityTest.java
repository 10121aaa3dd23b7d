/*
 * Opens the player screen with an intent from QHDPlayerActivity.createIntent and follows its
 * MediaPlayer through Robolectric's shadow. The source is set at creation, and playback starts
 * once preparation completes. Stopping the screen ends the player.
 */
package net.dradelio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import net.dradelio.android.TestBackend;
import net.goo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QHDPlayerActivityTest {

    @Test
    public void playsTheGivenUrlUntilStopped() {
        String url = "http://localhost/live/world-news/index-60-now.m3u8?token=t";
        // This source reports a 60,000 ms duration and a 500 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
        final MediaPlayer[] created = new MediaPlayer[1];
        // Captures the player the screen creates; setup creates it before returning, so the field
        // is set by the lines below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        ActivityController<QHDPlayerActivity> controller = Robolectric.buildActivity(QHDPlayerActivity.class,
                QHDPlayerActivity.createIntent(TestBackend.app(), "world-news", url, 60)).setup();
        View progress = controller.get().findViewById(R.id.player_progress);

        ShadowMediaPlayer shadow = shadowOf(created[0]);
        assertEquals(DataSource.toDataSource(url), shadow.getDataSource());
        // The progress view stays visible while the player prepares.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Advancing exactly the 500 ms preparation delay lets preparation complete. The player
        // then starts and the progress view goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertEquals(View.GONE, progress.getVisibility());

        controller.stop();
        // END means the player was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }
}
