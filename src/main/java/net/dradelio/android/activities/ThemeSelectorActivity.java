/*
 * Routes to the right first screen. A user who is not logged in goes to InitActivity; otherwise
 * theme 0 opens RemakeActivity and any other theme opens MainMenuActivity. SettingsActivity starts
 * this activity after a theme change so the new theme takes effect. When the app is the preferred
 * home app, the main screen is left out of the recent apps list.
 */
package net.dradelio.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jtv.android.data.DataManager;
import com.jtv.android.utils.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

import net.dradelio.android.QHDApplication;
import net.dradelio.android.remake.RemakeActivity;

public class ThemeSelectorActivity extends AppCompatActivity
{
    /**
     * The transition override must follow the start call, since it applies to the activity just
     * launched.
     */
    public void startWithTransition(Intent intent, int enterAnim, int exitAnim)
    {
        super.startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    public QHDApplication getApp()
    {
        return (QHDApplication) getApplication();
    }

    public DataManager getDataManager()
    {
        return getApp().getDataManager();
    }

    public SettingsHelper getSettingsHelper()
    {
        return getApp().getSettingsHelper();
    }

    /**
     * Asks the package manager for preferred activities that match MAIN with HOME and returns true
     * if any of them belongs to this package. With no preferred home app set the list is empty and
     * the result is false.
     */
    boolean isDefaultLauncher()
    {
        List<IntentFilter> filters = new ArrayList<>();
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_HOME);
        filters.add(launcherFilter);

        String packageName = getPackageName();

        List<ComponentName> activities = new ArrayList<>();
        getPackageManager().getPreferredActivities(
                filters, activities, null);

        for (ComponentName activity : activities)
        {
            if (packageName.equals(activity.getPackageName()))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!getDataManager().isLoggedIn())
        {
            Intent i = new Intent(this, net.dradelio.android.activities.main.InitActivity.class);
            startWithTransition(i, net.goo.android.R.anim.q, net.goo.android.R.anim.r);
            // Finished so that Back does not return to this routing screen.
            finish();
        }
        else
        {
            Intent i;
            if (getSettingsHelper().getTheme() == 0)
            {
                i = new Intent(this, RemakeActivity.class);
            }
            else
            {
                i = new Intent(this, net.dradelio.android.activities.main.MainMenuActivity.class);
            }

            if (isDefaultLauncher())
            {
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }

            startActivity(i);
            // Back from the main screen then leaves the app.
            finish();
        }
    }
}
