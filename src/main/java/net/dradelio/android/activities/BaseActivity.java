/*
 * Base of the screens. Its getters all reach the single QHDApplication, so the screens share one
 * settings object and one data manager. A notification receiver is registered in onResume and
 * unregistered in onPause, so a broadcast of ACTION_NOTIFICATION is toasted only while the screen
 * is resumed.
 */
package net.dradelio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jtv.android.api.ApiClient;
import com.jtv.android.api.ProgrammeLoader;
import com.jtv.android.data.DataManager;
import com.jtv.android.data.Settings;
import com.jtv.android.utils.SettingsHelper;

import net.dradelio.android.QHDApplication;
import net.dradelio.android.services.ChannelUpdateService;

/**
 * The app's screens: access to the shared parts, transitions, full-screen playback, and the push
 * messages that QHDFirebaseMessagingService relays, shown while the screen is in front.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String ACTION_NOTIFICATION = "net.dradelio.android.action.NOTIFICATION";

    /**
     * Shows the broadcast's "body" extra as a long toast.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(BaseActivity.this, intent.getStringExtra("body"), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The cast requires the application class to be QHDApplication; otherwise it throws
     * ClassCastException.
     */
    public QHDApplication getApp() {
        return (QHDApplication) getApplication();
    }

    public ApiClient getApiClient() {
        return getApp().getApiClient();
    }

    public DataManager getDataManager() {
        return getApp().getDataManager();
    }

    public SettingsHelper getSettingsHelper() {
        return getApp().getSettingsHelper();
    }

    public Settings getSettings() {
        return getSettingsHelper();
    }

    /**
     * getApiClient's object also serves as the ProgrammeLoader, so client, loader and data manager
     * are one instance.
     */
    public ProgrammeLoader getProgrammeLoader() {
        return getApiClient();
    }

    /** overridePendingTransition must follow startActivity to apply to that transition. */
    public void startWithTransition(Intent intent, int enterAnim, int exitAnim) {
        startActivity(intent);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** Keeps the screen on while a stream plays. */
    public void setPlaybackActive(boolean active) {
        if (active) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** The receiver hears ChannelUpdateService's reload; the caller unregisters it. */
    public void registerReloadReceiver(BroadcastReceiver receiver) {
        registerReceiver(receiver, new IntentFilter(ChannelUpdateService.ACTION_RELOAD));
    }

    public void hideSystemUi() {
        // Sticky immersive mode hides the status and navigation bars and lets a swipe bring them
        // back briefly. The layout flags keep content from jumping as the bars come and go.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void restoreSystemUi() {
        // Clearing all flags brings back the bars and the normal layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; unregistering a receiver that was never
        // registered would throw.
        registerReceiver(notificationReceiver, new IntentFilter(ACTION_NOTIFICATION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
    }
}
