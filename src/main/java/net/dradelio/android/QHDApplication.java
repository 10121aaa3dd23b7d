package net.dradelio.android;

import android.app.Application;

import com.jtv.android.api.ApiClient;
import com.jtv.android.data.DataManager;
import com.jtv.android.utils.DatabaseHelper;
import com.jtv.android.utils.SettingsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Creates the app's shared parts once: settings, database, the API client with its session, and
 * the image loader.
 */
public class QHDApplication extends Application {
    private SettingsHelper settingsHelper;
    private DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        settingsHelper = new SettingsHelper(this);
        DatabaseHelper.init(this);
        dataManager = new DataManager(settingsHelper);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** The API client and the data manager are one object, so they share one session. */
    public ApiClient getApiClient() {
        return dataManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SettingsHelper getSettingsHelper() {
        return settingsHelper;
    }
}
