/*
 * Checks that ExoVideoPlayer reports a playlist request the backend refuses as an
 * HttpStatusException carrying 403. The test starts BackendServer and plays a URL with a bad
 * token. It then pumps the main looper until the listener records an error or ten seconds pass.
 */
package com.jtv.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.jtv.player.error.HttpStatusException;

import backend.BackendServer;

import net.dradelio.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExoVideoPlayerTest {

    @Test
    public void refusedPlaylistArrivesAsHttpStatus() throws Exception {
        BackendServer server = TestBackend.start();
        // A one-element array lets the anonymous listener hand the error to the test thread.
        final Exception[] error = new Exception[1];
        ExoVideoPlayer player = new ExoVideoPlayer(TestBackend.app(), new Handler(Looper.getMainLooper()), false);
        player.initialize();
        player.setListener(new VideoPlayer.Listener() {
            @Override
            public void onStateChanged(int state) {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
            }

            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
            }
        });
        player.play(server.getUrl() + "live/world-news/index.m3u8?token=bad");

        long end = System.currentTimeMillis() + 10000;
        // Loading runs on other threads, so each pass advances the main looper 10 ms and sleeps 10
        // ms to let answers arrive.
        while (error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // If no error arrived, or it is another type, the cast fails before the assertion runs.
        assertEquals(403, ((HttpStatusException) error[0]).getStatusCode());
        player.release();
        server.stop();
    }
}
