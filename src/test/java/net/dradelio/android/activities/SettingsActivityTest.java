/*
 * Drives the settings screen for a signed-in account against BackendServer. page taps an entry in
 * the header list and returns the fragment then held in R.id.et, so pages are reached the way a
 * user reaches them. The tests use positions 0 account, 1 server, 2 language, 3 PIN, theme, update
 * and auto-boot, 4 system settings, 5 offers and 6 about. Server-backed changes are checked by
 * awaiting the server's account state or the app's stored settings.
 */
package net.dradelio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jtv.android.data.Settings;
import com.jtv.android.utils.DatabaseHelper;

import backend.BackendServer;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.main.InitActivity;
import net.dradelio.android.activities.main.LoginActivity;
import net.dradelio.android.activities.main.MainMenuActivity;
import net.dradelio.android.activities.main.UpdateActivity;
import net.goo.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private BackendServer server;
    private SettingsActivity activity;

    @Before
    public void start() throws Exception {
        server = TestBackend.start();
        TestBackend.signInWithChannels();
        activity = Robolectric.setupActivity(SettingsActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the header, as the user does, and returns the page it shows; the account page is first. */
    private Fragment page(int position) {
        ((ListView) activity.findViewById(R.id.hc)).performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.et);
    }

    private Preference pref(int position, String key) {
        // Each call taps the header again, so the returned preference belongs to the page now
        // shown.
        return ((PreferenceFragmentCompat) page(position)).findPreference(key);
    }

    @Test
    public void accountPageShowsUserAndPackagesRenamesAndOrders() {
        PreferenceFragmentCompat account = (PreferenceFragmentCompat) page(0);
        PreferenceGroup packages = (PreferenceGroup) account.findPreference("packages_list");
        // Packages arrive asynchronously; the account starts with three.
        TestBackend.await(() -> packages.getPreferenceCount() == 3);
        assertEquals(TestBackend.MAIL, account.findPreference("text_username").getSummary());
        assertEquals("Basic", packages.getPreference(0).getTitle());

        ((EditTextPreference) account.findPreference("text_name")).callChangeListener("Renamed");
        // The rename goes through the preference's change listener and reaches the server
        // asynchronously.
        TestBackend.await(() -> "Renamed".equals(server.getAccount(TestBackend.MAIL).name));

        // The offers page is a plain list of three offers, and the test orders the second.
        ListView offers = (ListView) page(5).getView();
        TestBackend.await(() -> offers.getCount() == 3);
        offers.performItemClick(null, 1, 0);
        TestBackend.await(() -> activity.getString(R.string.order_placed).equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the account page shows the bought package as a fourth entry, titled Sports,
        // with the d0 summary.
        PreferenceGroup updated = (PreferenceGroup) pref(0, "packages_list");
        TestBackend.await(() -> updated.getPreferenceCount() == 4);
        assertEquals("Sports", updated.getPreference(3).getTitle());
        assertEquals(activity.getString(R.string.d0), updated.getPreference(3).getSummary());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        pref(0, "button_logout").performClick();
        // Logout is asynchronous: the test waits until the API client no longer reports a session.
        TestBackend.await(() -> !TestBackend.app().getApiClient().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinChangeNeedsTheCurrentPinThenStoresTheNewOne() {
        pref(3, "parent_control").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText current = dialog.findViewById(R.id.i0);
        current.setText("1234");
        ((EditText) dialog.findViewById(R.id.i1)).setText("4321");
        ((EditText) dialog.findViewById(R.id.i2)).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.ar), current.getError().toString());
        assertTrue(dialog.isShowing());

        // With the default PIN as the current one, the same new PIN is accepted, and the stored
        // value is the hash of 4321.
        current.setText(Settings.DEFAULT_PIN);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.hash("4321"), TestBackend.app().getSettingsHelper().getPinHash());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyAThemeChangeRestartsThroughThemeSelector() {
        ListPreference theme = (ListPreference) pref(3, "theme");
        // Opening the page starts nothing; only the theme change below does.
        assertNull(shadowOf(activity).getNextStartedActivity());
        theme.setValue("1");
        assertEquals(ThemeSelectorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckOpensUpdateActivityThatOffersTheUrl() {
        pref(3, "check_update").performClick();
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        String url = server.getUrl() + "download/app-33.apk";
        // The extra carries a 1 before the download URL; UpdateActivity shows the URL without it.
        assertEquals("1" + url, next.getStringExtra("url"));

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals(url, ((TextView) update.findViewById(R.id.update_url)).getText().toString());
        update.findViewById(R.id.button_download).performClick();
        // The download button hands the URL to an ACTION_VIEW intent.
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void anUnsuccessfulUpdateCheckOpensNothing() {
        // With the API URL under missing/, the update check is unsuccessful.
        TestBackend.app().getSettingsHelper().setApiUrl(server.getUrl() + "missing/");
        pref(3, "check_update").performClick();
        long end = System.currentTimeMillis() + 2000;
        // There is nothing to wait for, so the await just pumps the looper for two seconds.
        TestBackend.await(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverChoiceChangesTheApiServer() {
        // InitActivity stores the server list; the test waits until both entries exist.
        Robolectric.setupActivity(InitActivity.class);
        TestBackend.await(() -> DatabaseHelper.getServers(false).size() == 2);
        Preference servers = pref(1, "server");
        assertEquals("Loopback A", servers.getSummary());
        // The chosen id sets the summary, the API URL and the selected flag of server 2.
        servers.callChangeListener("2");
        assertEquals("Loopback B", servers.getSummary());
        assertEquals(DatabaseHelper.getServer(2).getUrl(), TestBackend.app().getSettingsHelper().getApiUrl());
        assertTrue(DatabaseHelper.getServer(2).isSelected());
    }

    @Test
    public void autoBootSwitchOpensTheAppOnlyWhileOn() {
        Preference autoBoot = pref(3, "autoboot");
        // The first click turns auto-boot on; the second, below, turns it off.
        autoBoot.performClick();
        TestBackend.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(TestBackend.app()).getNextStartedActivity();
        assertEquals(ThemeSelectorActivity.class.getName(), start.getComponent().getClassName());
        // The intent is started outside any activity, so it carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        autoBoot.performClick();
        TestBackend.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(TestBackend.app()).getNextStartedActivity());
    }

    @Test
    public void languageIsAppliedSystemSettingsAndAboutOpen() {
        ((ListView) page(2).getView()).performItemClick(null, 1, 0);
        // Picking the second language entry stores de.
        assertEquals("de", TestBackend.app().getSettingsHelper().getLanguage());
        // A newly created menu must show the German label, so the language applies to screens
        // opened later.
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        assertEquals("Einstellungen", ((TextView) menu.findViewById(R.id.menu_settings)).getText().toString());

        // Page 4 opens the system settings rather than a fragment; page 6 shows text ending in the
        // version.
        page(4);
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(((TextView) page(6).getView()).getText().toString().endsWith("3.2"));
    }
}
