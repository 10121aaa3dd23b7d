package net.dradelio.android;

import android.app.Application;
import android.content.res.Configuration;

import com.jtv.android.api.ApiClient;
import com.jtv.android.data.DataManager;
import com.jtv.android.utils.DatabaseHelper;
import com.jtv.android.utils.SettingsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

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
        applyLanguage();
        DatabaseHelper.init(this);
        dataManager = new DataManager(settingsHelper);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** Puts the language chosen in the settings, if any, on the app's resources and default locale. */
    public void applyLanguage() {
        String language = settingsHelper.getLanguage();
        if (language != null) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration(getResources().getConfiguration());
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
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
