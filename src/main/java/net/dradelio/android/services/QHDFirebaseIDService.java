package net.dradelio.android.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.jtv.android.api.ApiClient;

import d.b_2;
import d.d_2;
import d.l;

import net.dradelio.android.QHDApplication;

/**
 * Sends each refreshed instance token to the server through the application's ApiClient. The
 * application object must be a QHDApplication, or the cast throws.
 */
public class QHDFirebaseIDService extends FirebaseInstanceIdService {

    public static final String TAG = QHDFirebaseIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.a().d();

        Log.d(TAG, "onTokenRefresh: " + token);

        // send to server
        ApiClient server = ((QHDApplication) getApplication()).getApiClient();
        server.registerToken(token, new d_2<String>(){
            @Override
            public void a(b_2<String> call, l<String> response) {

            }

            @Override
            public void a(b_2<String> call, Throwable t) {

            }
        });
    }
}
