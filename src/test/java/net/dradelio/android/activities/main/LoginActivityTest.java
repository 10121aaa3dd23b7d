/*
 * Drives LoginActivity against a BackendServer that is started before each test and stopped after
 * it. The screen is reached as a user would reach it: by clicking InitActivity's sign-in or
 * register button and building LoginActivity from the intent that click started. Tests cover a
 * wrong and then a right password, field checks and registration, and leaving the screen while a
 * registration is still pending. Replies arrive asynchronously, so each check waits on a condition
 * through TestBackend.await.
 */
package net.dradelio.android.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.ThemeSelectorActivity;
import net.goo.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The server is started in startServer and stopped in stopServer, so each test gets its own
     * instance; the registration test also reads accounts from it.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Follows InitActivity's button into LoginActivity. */
    private ActivityController<LoginActivity> open(int button) {
        InitActivity init = Robolectric.setupActivity(InitActivity.class);
        init.findViewById(button).performClick();
        Intent next = shadowOf(init).getNextStartedActivity();
        // Building from InitActivity's intent passes on whatever extras the button set; setup runs
        // the activity through create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signInKeepsTheSessionOrReportsAWrongPassword() {
        LoginActivity login = open(R.id.button_sign_in).get();
        type(login, R.id.ek, TestBackend.MAIL);
        type(login, R.id.el, "wrong");
        login.findViewById(R.id.em).performClick();
        EditText password = login.findViewById(R.id.el);
        // Sign-in answers asynchronously, so the test waits until the password field carries an
        // error.
        TestBackend.await(() -> password.getError() != null);
        assertEquals(login.getString(R.string.login_failed), password.getError().toString());
        // A wrong password shows login_failed on the password field and leaves the API client
        // signed out.
        assertFalse(TestBackend.app().getApiClient().isLoggedIn());

        // The same screen is retried with the right password; once signed in, it starts
        // ThemeSelectorActivity.
        password.setText(TestBackend.PASSWORD);
        login.findViewById(R.id.em).performClick();
        TestBackend.await(() -> TestBackend.app().getApiClient().isLoggedIn());
        assertEquals(ThemeSelectorActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationChecksFieldsThenReturnsToSignInWithTheMail() {
        LoginActivity login = open(R.id.button_register).get();
        type(login, R.id.fr, "a@b");
        login.findViewById(R.id.eo).performClick();
        // "a@b" is rejected before any request, with error b4 on the mail field.
        assertEquals(login.getString(R.string.b4), ((EditText) login.findViewById(R.id.fr)).getError().toString());

        type(login, R.id.fr, TestBackend.MAIL);
        type(login, R.id.fs, "Someone Else");
        type(login, R.id.el, "12345");
        type(login, R.id.ft, "12345");
        TestBackend.await(() -> true);
        login.findViewById(R.id.eo).performClick();
        TextView info = login.findViewById(R.id.ei);
        TestBackend.await(() -> info.getText().length() > 0);
        // Registering TestBackend.MAIL again yields message b2 in the info view and opens no
        // dialog.
        assertEquals(login.getString(R.string.b2), info.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // A new address succeeds and shows a dialog; dismissing it returns to the sign-in form
        // with ek prefilled, and the server then holds the account.
        type(login, R.id.fr, "viewer@example.com");
        TestBackend.await(() -> true);
        login.findViewById(R.id.eo).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Field ek is waited for because the sign-in form is only in place after the dialog is
        // dismissed.
        TestBackend.await(() -> login.findViewById(R.id.ek) != null);
        assertEquals("viewer@example.com", ((EditText) login.findViewById(R.id.ek)).getText().toString());
        assertTrue(server.getAccount("viewer@example.com") != null);
    }

    @Test
    public void leavingBeforeTheRegistrationAnswersShowsNoDialog() {
        // The controller is kept so the test can drive the lifecycle while the request is pending.
        ActivityController<LoginActivity> controller = open(R.id.button_register);
        LoginActivity login = controller.get();
        type(login, R.id.fr, "leaver@example.com");
        type(login, R.id.fs, "Leaver");
        type(login, R.id.el, "12345");
        type(login, R.id.ft, "12345");
        login.findViewById(R.id.eo).performClick();
        TextView info = login.findViewById(R.id.ei);
        // The screen is destroyed before the server answers; the reply still writes bx into the
        // info view, but no dialog is shown.
        controller.pause().stop().destroy();
        TestBackend.await(() -> info.getText().length() > 0);
        assertEquals(login.getString(R.string.bx), info.getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
