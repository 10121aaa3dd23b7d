package net.dradelio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dradelio.android.activities.ThemeSelectorActivity;

/** Opens the app when the device has started, while the General page's auto boot switch is on. */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && ((QHDApplication) context.getApplicationContext()).getSettingsHelper().isAutoBootEnabled()) {
            context.startActivity(new Intent(context, ThemeSelectorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
