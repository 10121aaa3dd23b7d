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

import com.a.a.a.a_2;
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
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TorrentActivityTest {

    /** Points the setting at the source and lets the screen bind a running TorrentService. */
    private static TorrentActivity open(String source) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("torrent_source", source).commit();
        TorrentService service = Robolectric.setupService(TorrentService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TorrentService.class), service.onBind(null));
        return Robolectric.setupActivity(TorrentActivity.class);
    }

    @Test
    public void showsSpeedAndProgressThenPlaysTheReadyFile() throws IOException {
        final byte[] video = new byte[300000];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/movie.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        try {
            TorrentActivity activity = open("http://127.0.0.1:" + server.getAddress().getPort() + "/movie.mp4");
            Intent[] played = new Intent[1];
            TestBackend.await(() -> (played[0] = shadowOf(activity).getNextStartedActivity()) != null);

            assertTrue(((TextView) activity.findViewById(R.id.g5)).getText().toString().matches("Download speed: \\d+\\.\\d\\d [KM]B/s"));
            assertEquals(100, ((ProgressBar) activity.findViewById(R.id.fp)).getProgress());
            assertEquals(Intent.ACTION_VIEW, played[0].getAction());
            assertEquals("video/mp4", played[0].getType());
            assertEquals(video.length, new File(played[0].getData().getPath()).length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableSourceReportsAnErrorAndPlaysNothing() throws IOException {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        TorrentActivity activity = open("http://127.0.0.1:" + port + "/movie.mp4");

        TestBackend.await(() -> ShadowLog.getLogsForTag("TorrentActivity").stream().anyMatch(log -> log.msg.startsWith("onStreamError")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void formatSpeedShowsKilobytesUnderAThousandThenMegabytes() {
        a_2 status = new a_2();
        status.d = 512000;
        assertEquals("500.00 KB/s", TorrentService.formatSpeed(status));
        status.d = 2097152;
        assertEquals("2.00 MB/s", TorrentService.formatSpeed(status));
        assertEquals("0 KB/s", TorrentService.formatSpeed(null));
    }
}
