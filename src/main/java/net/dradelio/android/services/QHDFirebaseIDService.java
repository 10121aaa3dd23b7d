/*
 * Handles a Firebase instance ID token refresh by reading the new token, logging it and sending it
 * to the server through the application's ApiClient.
 */
package net.dradelio.android.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jtv.android.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import net.dradelio.android.QHDApplication;

public class QHDFirebaseIDService extends FirebaseInstanceIdService {

    public static final String TAG = QHDFirebaseIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "onTokenRefresh: " + token);

        // send to server
        ApiClient apiClient = ((QHDApplication) getApplication()).getApiClient();
        // The cast requires the app's Application class to be QHDApplication. Both callback bodies
        // are empty, so the server's reply and any failure are dropped.
        apiClient.registerToken(token, new Callback<String>(){
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
