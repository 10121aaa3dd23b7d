/*
 * Asks the API client for the category list. On a successful response it hands the body to
 * ChannelRepository.replaceChannels and broadcasts ACTION_RELOAD so registered receivers reload.
 * Each start sends one asynchronous request, and its callback stops the service for that start id
 * whatever the outcome.
 */
package net.dradelio.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jtv.android.data.ChannelRepository;
import com.jtv.android.models.Category;

import java.util.List;

import net.dradelio.android.QHDApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the database with the API's categories and channels, keeping favourites, then tells open
 * screens to reload.
 */
public class ChannelUpdateService extends Service {
    /**
     * This service sends the action only after a successful replace; receivers registered for it
     * reload their data.
     */
    public static final String ACTION_RELOAD = "net.dradelio.android.action.RELOAD";

    public static void startUpdate(Context context, boolean force) {
        context.startService(new Intent(context, ChannelUpdateService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        ((QHDApplication) getApplication()).getApiClient().loadCategories(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    ChannelRepository.replaceChannels(response.body());
                    sendBroadcast(new Intent(ACTION_RELOAD));
                }
                // Also reached for unsuccessful responses. Stopping by start id leaves the service
                // running if a later start is still pending.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Log.w("ChannelUpdateService", "update failed", t);
                stopSelf(startId);
            }
        });
        // If the system kills the service before the callback, it is not restarted.
        return START_NOT_STICKY;
    }
}
