/*
 * Tests TorrentActivity bound to a TorrentService set up by Robolectric, with the source URL
 * stored in the torrent_source preference. A local HttpServer serves 300000 bytes for /first.mp4
 * and half that for any other path. The played file's length therefore shows which source was
 * fetched and whether it came through whole. Tests cover the progress display and hand-off to a
 * player, and keeping the stream going across a stopped screen and a second source. They also
 * cover an unreachable source and the speed text.
 */
package net.dradelio.android.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.se_bastiaan.torrentstream.StreamStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import net.dradelio.android.TestBackend;
import net.dradelio.android.services.TorrentService;
import net.goo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TorrentActivityTest {

    /** Points the setting at the source and lets the screen bind the running TorrentService. */
    private static ActivityController<TorrentActivity> open(TorrentService service, String source) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("torrent_source", source).commit();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TorrentService.class), service.onBind(null));
        return Robolectric.buildActivity(TorrentActivity.class).setup();
    }

    /**
     * Uses a fresh service for tests that open only one screen.
     */
    private static TorrentActivity open(String source) {
        return open(Robolectric.setupService(TorrentService.class), source).get();
    }

    @Test
    public void showsSpeedAndProgressThenPlaysEachReadyFile() throws Exception {
        final byte[] video = new byte[300000];
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sends 300000 bytes for /first.mp4 and 150000 for any other path, declaring that
            // length in the response headers.
            int length = exchange.getRequestURI().getPath().equals("/first.mp4") ? video.length : video.length / 2;
            exchange.sendResponseHeaders(200, length);
            exchange.getResponseBody().write(video, 0, length);
            exchange.close();
        });
        server.start();
        try {
            TorrentService service = Robolectric.setupService(TorrentService.class);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ActivityController<TorrentActivity> first = open(service, url + "first.mp4");
            Intent[] played = new Intent[1];
            // The one-element array lets the lambda store the intent it found; the wait ends once
            // the activity starts a player.
            TestBackend.await(() -> (played[0] = shadowOf(first.get()).getNextStartedActivity()) != null);

            assertTrue(((TextView) first.get().findViewById(R.id.g5)).getText().toString().matches("Download speed: \\d+\\.\\d\\d [KM]B/s"));
            // Progress reads 100 once the whole file is down.
            assertEquals(100, ((ProgressBar) first.get().findViewById(R.id.fp)).getProgress());
            assertEquals(Intent.ACTION_VIEW, played[0].getAction());
            assertEquals("video/mp4", played[0].getType());
            // The file at the intent's data path holds all 300000 bytes.
            assertEquals(video.length, new File(played[0].getData().getPath()).length());

            // Handed to the player, the stream goes on while the screen is stopped.
            first.pause().stop();
            // Stopping the screen leaves the bound service ready.
            assertTrue(service.isReady());

            // The second film, opened after the first, is fetched once: its file stays whole. The
            // closed screen hears nothing of it.
            first.destroy();
            // The same service instance is reused for the second source.
            TorrentActivity second = open(service, url + "second.mp4").get();
            TestBackend.await(() -> (played[0] = shadowOf(second).getNextStartedActivity()) != null);
            // Sleeping 500 ms before measuring gives a repeated fetch time to change the file, so
            // a length of exactly 150000 means one fetch.
            Thread.sleep(500);
            assertEquals(video.length / 2, new File(played[0].getData().getPath()).length());
            // The destroyed first screen started no further activity.
            assertNull(shadowOf(first.get()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableSourceReportsAnErrorAndPlaysNothing() throws IOException {
        int port;
        // Binding to port 0 and closing at once yields a port with nothing listening on it, so
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        TorrentActivity activity = open("http://127.0.0.1:" + port + "/movie.mp4");

        // The failure is detected through a log entry under the TorrentActivity tag starting with
        // onStreamError.
        TestBackend.await(() -> ShadowLog.getLogsForTag("TorrentActivity").stream().anyMatch(log -> log.msg.startsWith("onStreamError")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formatSpeedShowsKilobytesUnderAThousandThenMegabytes() {
        StreamStatus status = new StreamStatus();
        // 512000 / 1024 = 500 KB/s, printed with two decimals because it is under a thousand;
        // 2097152 / 1048576 = 2 MB/s; a null status gives "0 KB/s" with no decimals.
        status.downloadSpeed = 512000;
        assertEquals("500.00 KB/s", TorrentService.formatSpeed(status));
        status.downloadSpeed = 2097152;
        assertEquals("2.00 MB/s", TorrentService.formatSpeed(status));
        assertEquals("0 KB/s", TorrentService.formatSpeed(null));
    }
}
