/*
 * Robolectric tests of the two Firebase services: the ID service must register the current
 * Firebase token with the backend, and the messaging service must show a relayed message body as a
 * toast on the screen that is open.
 */
package net.dradelio.android.services;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.main.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QHDFirebaseServicesTest {

    @Test
    public void refreshedTokenReachesTheServer() throws Exception {
        // The server is started and signed in first, so the service has a session to post the
        // token with.
        BackendServer server = TestBackend.start();
        TestBackend.signInWithChannels();
        Robolectric.buildService(QHDFirebaseIDService.class).create().startCommand(0, 1);
        // The token reaches the server only after the command returns, so the test polls until the
        // account lists one.
        TestBackend.await(() -> !server.getAccount(TestBackend.MAIL).pushTokens.isEmpty());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getAccount(TestBackend.MAIL).pushTokens.get(0));
        server.stop();
    }

    @Test
    public void relayedMessageIsShownByTheOpenScreen() {
        // An open InitActivity gives the toast a screen to show on.
        Robolectric.setupActivity(InitActivity.class);
        // The message text travels as the "body" extra of the start intent.
        Robolectric.buildService(QHDFirebaseMessagingService.class,
                new Intent().putExtra("body", "New channels tonight")).create().startCommand(0, 1);
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("New channels tonight", ShadowToast.getTextOfLatestToast());
    }
}
