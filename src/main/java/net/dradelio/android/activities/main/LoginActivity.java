package net.dradelio.android.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;
import net.dradelio.android.activities.ThemeSelectorActivity;
import net.dradelio.android.fragments.main.login.LoginMethodListener;
import net.dradelio.android.fragments.main.login.LoginRequestListener;
import net.dradelio.android.fragments.main.login.LoginUsernameFragment;
import net.dradelio.android.fragments.main.login.RegisterFragment;
import net.dradelio.android.services.ChannelUpdateService;

/**
 * Hosts the sign-in form, or the registration form when asked to; a registration returns to
 * sign-in with the new mail, and a sign-in goes on to the main screen.
 */
public class LoginActivity extends BaseActivity implements LoginMethodListener, LoginRequestListener {
    public static final String EXTRA_REGISTER = "register";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            showFragment(getIntent().getBooleanExtra(EXTRA_REGISTER, false)
                    ? new RegisterFragment() : LoginUsernameFragment.newInstance(null));
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commit();
    }

    @Override
    public void onRegistered(String mail) {
        showFragment(LoginUsernameFragment.newInstance(mail));
    }

    /** The session is stored: fetch the channels and let ThemeSelectorActivity pick the screen. */
    @Override
    public void onLoginRequested() {
        ChannelUpdateService.startUpdate(this, true);
        Intent i = new Intent(this, ThemeSelectorActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startWithTransition(i, R.anim.q, R.anim.r);
        finish();
    }
}
