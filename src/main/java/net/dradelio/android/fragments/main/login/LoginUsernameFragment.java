/*
 * Signs in through the data manager with the typed mail and password, and acts as the call's own
 * Retrofit callback. When the form opens after a registration, the mail argument fills the name
 * field and focus moves to the password. A successful reply hands over to the host's
 * onLoginRequested. An unsuccessful reply or a failed call keeps the user on this form, with an
 * error on the password field.
 */
package net.dradelio.android.fragments.main.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with mail and password. A success tells the host (LoginRequestListener); a refusal
 * marks the password.
 */
public class LoginUsernameFragment extends Fragment implements Callback<String> {

    @BindView(R.id.ek)
    EditText editName;
    @BindView(R.id.el)
    EditText editPassword;
    @BindView(R.id.em)
    Button buttonLoginUser;

    public static LoginUsernameFragment newInstance(String mail) {
        LoginUsernameFragment fragment = new LoginUsernameFragment();
        Bundle args = new Bundle();
        args.putString("mail", mail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_username, container, false);
        // Binding must come before the fields are used below, because until then they are null.
        ButterKnife.bind(this, root);
        // newInstance(null) stores a null mail, so this branch is skipped and both fields start
        // empty.
        if (getArguments() != null && getArguments().getString("mail") != null) {
            editName.setText(getArguments().getString("mail"));
            editPassword.requestFocus();
        }
        return root;
    }

    @OnClick(R.id.em)
    public void onClickLogin() {
        ((BaseActivity) getActivity()).getDataManager()
                .login(editName.getText().toString(), editPassword.getText().toString(), this);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            ((LoginRequestListener) getActivity()).onLoginRequested();
        } else {
            // Any non-2xx status, such as 401, marks the password with login_failed and focuses it
            // for retyping.
            editPassword.setError(getString(R.string.login_failed));
            editPassword.requestFocus();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // A call that gets no usable reply shows R.string.bg instead and leaves focus where it is.
        editPassword.setError(getString(R.string.bg));
    }
}
