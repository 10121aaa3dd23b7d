/*
 * Checks where ThemeSelectorActivity sends the user as soon as it starts. Each call to route
 * builds a fresh activity and returns the first intent it started. Without a session the user goes
 * to InitActivity. With a session the default leads to RemakeActivity without the
 * exclude-from-recents flag. With theme "1" and this activity registered as the preferred home, it
 * leads to MainMenuActivity with that flag set.
 */
package net.dradelio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import net.dradelio.android.TestBackend;
import net.dradelio.android.activities.main.InitActivity;
import net.dradelio.android.activities.main.MainMenuActivity;
import net.dradelio.android.remake.RemakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectorActivityTest {

    /**
     * Every call sets up a new activity, so settings changed between calls take effect on the next
     * route.
     */
    private static Intent route() {
        return shadowOf(Robolectric.setupActivity(ThemeSelectorActivity.class)).getNextStartedActivity();
    }

    @Test
    public void signedOutUserGoesToInit() {
        assertEquals(InitActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesToTheThemesScreen() {
        // Storing a session is what moves the route away from InitActivity.
        TestBackend.app().getSettingsHelper().setSession("a@b.cd", "secret", "token");
        Intent remake = route();
        assertEquals(RemakeActivity.class.getName(), remake.getComponent().getClassName());
        // Masking with the flag gives 0 when the flag is absent from the intent.
        assertEquals(0, remake.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // Both the theme preference and the home registration below are in place before the second
        // route, so this test does not separate their effects.
        PreferenceManager.getDefaultSharedPreferences(TestBackend.app()).edit().putString("theme", "1").apply();
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        TestBackend.app().getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(TestBackend.app(), ThemeSelectorActivity.class));
        Intent classic = route();
        assertEquals(MainMenuActivity.class.getName(), classic.getComponent().getClassName());
        assertTrue((classic.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
    }
}
