/*
 * Checks ChannelUpdateService against a local BackendServer. Signing in with channels fills the
 * database with 3 categories and sends one reload broadcast. A forced update, queued through
 * startUpdate and then run by hand, sends a second broadcast. It keeps a favorite that was set
 * beforehand and marks the third category locked. Broadcasts are counted from Robolectric's record
 * of every broadcast the app sent.
 */
package net.dradelio.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Channel;

import backend.BackendServer;

import net.dradelio.android.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelUpdateServiceTest {

    /**
     * Counts ACTION_RELOAD intents among all recorded broadcasts, so the count grows by one per
     * completed update.
     */
    private static int reloads() {
        int count = 0;
        for (Intent i : shadowOf(TestBackend.app()).getBroadcastIntents()) {
            count += ChannelUpdateService.ACTION_RELOAD.equals(i.getAction()) ? 1 : 0;
        }
        return count;
    }

    private static void update() {
        ChannelUpdateService.startUpdate(TestBackend.app(), true);
        // Robolectric records started services rather than running them, so the recorded intent is
        // taken and passed to a service built by hand.
        Intent start = shadowOf(TestBackend.app()).getNextStartedService();
        // startCommand runs with flags 0 and start id 1 on a freshly created service.
        Robolectric.buildService(ChannelUpdateService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void updateFillsTheDatabaseAndKeepsFavourites() throws Exception {
        BackendServer server = TestBackend.start();
        TestBackend.signInWithChannels();
        assertEquals(3, ChannelRepository.getCategories(false).size());
        assertEquals("World News", ChannelRepository.getChannels(1).get(0).getName());
        assertEquals(1, reloads());

        // The second channel of category 2 is marked favorite and saved before the update runs.
        Channel channel = ChannelRepository.getChannels(2).get(1);
        channel.setFavorite(true);
        channel.save();
        update();
        // The update runs asynchronously; the second reload broadcast marks its end.
        TestBackend.await(() -> reloads() == 2);
        assertEquals(channel.getId(), ChannelRepository.getFavorites().get(0).getId());
        // The favorite stays on its own channel and does not spread to the first channel of that
        // category.
        assertFalse(ChannelRepository.getChannels(2).get(0).isFavorite());
        assertTrue(ChannelRepository.getCategories(false).get(2).isLocked());
        server.stop();
    }
}
