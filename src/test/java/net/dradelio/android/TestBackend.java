/*
 * Provides test helpers that start BackendServer, point the app's API URL at it, and wait on
 * asynchronous results by pumping Robolectric's main looper. signInWithChannels chains them: it
 * logs in and waits for success. It then runs ChannelUpdateService directly and waits until
 * categories are stored, so tests can open screens with data in place.
 */
package net.dradelio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jtv.android.data.ChannelRepository;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import net.dradelio.android.services.ChannelUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Runs the backend stand-in for a test and points the app at it. */
public final class TestBackend {
    /**
     * The demo account's sign-in credentials; tests also look up the server-side account by MAIL.
     */
    public static final String MAIL = "demo@example.com";
    public static final String PASSWORD = "demo1";

    private TestBackend() {
    }

    public static QHDApplication app() {
        return (QHDApplication) RuntimeEnvironment.getApplication();
    }

    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(0).start();
        app().getSettingsHelper().setApiUrl(server.getUrl());
        return server;
    }

    /** Runs main-thread work until the condition holds; answers come from other threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // A do-while idles the looper at least once even if the condition already holds. The
        // ten-second deadline is checked before each pass.
        do {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the wait.
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** Signs in the demo account, then fills the database as the app does after sign-in. */
    public static void signInWithChannels() {
        final AtomicBoolean signedIn = new AtomicBoolean();
        app().getDataManager().login(MAIL, PASSWORD, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a successful response sets the flag; a failure leaves it false, so the
                // await below times out.
                signedIn.set(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
        await(signedIn::get);
        // Builds and starts the service on the test thread, with flags 0 and start id 1, instead
        // of going through startService.
        Robolectric.buildService(ChannelUpdateService.class).create().startCommand(0, 1);
        await(() -> !ChannelRepository.getCategories(false).isEmpty());
    }
}
