package net.dradelio.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.data.Settings;
import com.jtv.android.models.Category;

import java.util.List;

import net.dradelio.android.QHDApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the database with the API's categories and channels, keeping favourites, then tells open
 * screens to reload. A list younger than an hour is kept unless the update is forced.
 */
public class ChannelUpdateService extends Service {
    public static final String ACTION_RELOAD = "net.dradelio.android.action.RELOAD";
    private static final long FRESH_MILLIS = 60 * 60 * 1000;

    public static void startUpdate(Context context, boolean force) {
        context.startService(new Intent(context, ChannelUpdateService.class).putExtra("force", force));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        QHDApplication app = (QHDApplication) getApplication();
        final Settings settings = app.getSettingsHelper();
        boolean force = intent != null && intent.getBooleanExtra("force", false);

        if (!force && System.currentTimeMillis() - settings.getLastUpdate() < FRESH_MILLIS) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        app.getApiClient().loadCategories(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    ChannelRepository.replaceChannels(response.body());
                    settings.setLastUpdate(System.currentTimeMillis());
                    sendBroadcast(new Intent(ACTION_RELOAD));
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Log.w("ChannelUpdateService", "update failed", t);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
