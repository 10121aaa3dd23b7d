/*
 * Robolectric tests of SelectServerService, which pings the stored servers, selects the fastest
 * one that answered, points the API URL at it and then stops itself. The first test follows the
 * start flow from InitActivity until that activity starts the service. It then drives the service
 * by hand, feeding ping results and finish callbacks. The second test seeds the store directly
 * with one host that cannot resolve, to check that the round still ends.
 */
package net.dradelio.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.stealthcopter.networktools.ping.PingResult;
import com.jtv.android.models.Server;
import com.jtv.android.util.ServerStore;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.main.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectServerServiceTest {

    /**
     * Builds a ping answer for an address literal, so getByName needs no name lookup.
     */
    private static PingResult ping(String host, boolean reachable, float millis) throws UnknownHostException {
        return new PingResult(InetAddress.getByName(host), reachable, millis);
    }

    /**
     * The round's answers are given before the real pings' ones, which wait for the main looper:
     * server 2 is the fastest that answered, while server 1 starts selected and the API points at it.
     */
    @Test
    public void startFlowStoresTheServersAndSelectsTheFastest() throws Exception {
        BackendServer server = TestBackend.start();
        Robolectric.setupActivity(InitActivity.class);
        // InitActivity fetches the server list and starts the service afterwards, so the test
        // waits for the start request rather than reading it at once.
        TestBackend.await(() -> shadowOf(TestBackend.app()).peekNextStartedService() != null);
        Intent start = shadowOf(TestBackend.app()).getNextStartedService();
        assertEquals(SelectServerService.class.getName(), start.getComponent().getClassName());
        // The backend's two servers were stored before the service was started.
        assertEquals(2, ServerStore.getServers(false).size());

        SelectServerService service = Robolectric.buildService(SelectServerService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        service.onResult(ping("127.0.0.1", false, 1));
        service.onResult(ping("127.0.0.2", true, 3));
        service.onResult(ping("127.0.0.1", true, 5));
        // The round is closed by onFinished calls: two here, against one in the next test, where
        // one host does not resolve.
        service.onFinished();
        service.onFinished();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ServerStore.getServer(2).isSelected());
        // The API URL follows the newly selected server, not the one that started selected.
        assertEquals(ServerStore.getServer(2).getUrl(), TestBackend.app().getSettingsHelper().getApiUrl());
        server.stop();
    }

    @Test
    public void aHostThatDoesNotResolveStillEndsTheRound() throws Exception {
        // Server 1 starts selected but points at a .invalid name, which never resolves, so only
        // server 2 can answer.
        ServerStore.replaceServers(Arrays.asList(new Server(1, "Typo", "nosuch.invalid", "http://nosuch.invalid:8080/", true),
                new Server(2, "Loopback", "127.0.0.2", "http://127.0.0.2:8080/", false)));
        // No start intent is given here; the service works from the stored servers alone.
        SelectServerService service = Robolectric.buildService(SelectServerService.class).create().startCommand(0, 1).get();
        service.onResult(ping("127.0.0.2", true, 3));
        service.onFinished();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ServerStore.getServer(2).isSelected());
    }
}
