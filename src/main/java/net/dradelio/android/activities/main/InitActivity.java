/*
 * onCreate starts the server list request and wires two buttons that both open LoginActivity, the
 * second with EXTRA_REGISTER set. The request and the buttons are independent: a failed or empty
 * server list leaves the stored list untouched, and the buttons still work.
 */
package net.dradelio.android.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jtv.android.models.Server;
import com.jtv.android.util.ServerStore;

import java.util.List;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;
import net.dradelio.android.services.SelectServerService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First screen of a signed-out user: stores the API's server list and starts the server
 * selection, then offers sign-in and registration.
 */
public class InitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        getApiClient().loadServers(new Callback<List<Server>>() {
            @Override
            public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                // isSuccessful is checked first because body() is null for an error response.
                // Server selection starts only after the new list is stored.
                if (response.isSuccessful() && !response.body().isEmpty()) {
                    ServerStore.replaceServers(response.body());
                    SelectServerService.start(InitActivity.this);
                }
            }

            @Override
            public void onFailure(Call<List<Server>> call, Throwable t) {
                // A failure is only logged; no message reaches the user.
                Log.w("InitActivity", "server list failed", t);
            }
        });

        findViewById(R.id.button_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithTransition(new Intent(InitActivity.this, LoginActivity.class), R.anim.q, R.anim.r);
            }
        });
        findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWithTransition(new Intent(InitActivity.this, LoginActivity.class)
                        .putExtra(LoginActivity.EXTRA_REGISTER, true), R.anim.q, R.anim.r);
            }
        });
    }
}
