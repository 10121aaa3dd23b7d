package net.dradelio.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jtv.android.models.Server;
import com.jtv.android.util.ServerStore;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.main.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SelectServerServiceTest {

    @Test
    public void startFlowStoresTheServersAndSelectsTheFastest() throws Exception {
        BackendServer server = TestBackend.start();
        InitActivity init = Robolectric.setupActivity(InitActivity.class);
        TestBackend.await(() -> shadowOf(TestBackend.app()).peekNextStartedService() != null);
        Intent start = shadowOf(TestBackend.app()).getNextStartedService();
        assertEquals(SelectServerService.class.getName(), start.getComponent().getClassName());
        assertEquals(2, ServerStore.getServers(false).size());

        ServiceController<SelectServerService> controller = Robolectric.buildService(SelectServerService.class, start).create();
        controller.startCommand(0, 1);
        TestBackend.await(() -> shadowOf(controller.get()).isStoppedBySelf());

        Server selected = null;
        for (Server s : ServerStore.getServers(false)) {
            if (s.isSelected()) {
                selected = s;
            }
        }
        assertEquals(selected.getUrl(), TestBackend.app().getSettingsHelper().getApiUrl());
        assertTrue(selected.getHost().startsWith("127.0.0."));
        server.stop();
    }
}
