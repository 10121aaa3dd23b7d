/*
 * Registers a fake app component labelled "Example" with a MAIN/LAUNCHER filter in Robolectric's
 * package manager. It then opens AppListActivity, finds that app's row by label and clicks it. The
 * started intent must name exactly that component.
 */
package net.dradelio.android.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void listsLaunchableAppsAndStartsTheChosenOne() {
        ComponentName app = new ComponentName("com.example.tv", "com.example.tv.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The label set here is what the row's toString must equal for the search loop below to
        // find it.
        packages.addActivityIfNotPresent(app).nonLocalizedLabel = "Example";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter makes the component resolvable as a launcher activity.
        packages.addIntentFilterForActivity(app, launcher);

        AppListActivity activity = Robolectric.setupActivity(AppListActivity.class);
        // The list is taken as the first child of the content frame, so the activity must place
        // its ListView there.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int position = 0;
        // Other apps may be listed as well, so the row's position is not fixed and is found by
        // comparing labels.
        while (!"Example".equals(list.getItemAtPosition(position).toString())) {
            position++;
        }
        list.performItemClick(null, position, 0);
        assertEquals(app, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
