/*
 * One query fills two parallel lists: the resolved activities and their labels. A ListView made in
 * code shows the labels, and the click position indexes back into the resolved list to build the
 * launch intent.
 */
package net.dradelio.android.activities.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.dradelio.android.activities.BaseActivity;

/** Lists the device's launchable apps; choosing one starts it in its own task. */
public class AppListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(launcher, 0);
        // Labels are added in the same order as apps, so a list position names the same entry in
        // both.
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(getPackageManager()));
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityInfo activity = apps.get(position).activityInfo;
                // Copying launcher keeps the MAIN action and LAUNCHER category, and setClassName
                // targets exactly the resolved activity.
                startActivity(new Intent(launcher).setClassName(activity.packageName, activity.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        setContentView(list);
    }
}
