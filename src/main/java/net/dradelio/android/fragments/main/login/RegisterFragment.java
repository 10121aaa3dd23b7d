/*
 * Runs a registration form. It checks the email, password and repeated password locally, then
 * sends a register call through the host activity's ApiClient with this fragment as the callback.
 * The numeric status in the reply is shown in textInfo as green or red text. Status 0 also logs a
 * sign_up event and opens a dialog; closing that dialog passes the email to the host. The host
 * must implement LoginMethodListener and be a BaseActivity. onCreateView must run before any
 * click, because it sets apiClient and analytics.
 */
package net.dradelio.android.fragments.main.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jtv.android.api.ApiClient;
import com.jtv.android.util.StatusResponse;

import net.goo.android.R;
import net.dradelio.android.activities.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment implements Callback<String> {

    @BindView(R.id.fs)
    EditText editFullName;
    @BindView(R.id.fr)
    EditText editMail;
    @BindView(R.id.el)
    EditText editPassword;
    @BindView(R.id.ft)
    EditText editPassword1;
    @BindView(R.id.ei)
    TextView textInfo;

    private FirebaseAnalytics analytics;
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private LoginMethodListener listener;
    private ApiClient apiClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bf, container, false);
        ButterKnife.bind(this, root);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Casts the host to BaseActivity; any other host throws ClassCastException here.
        apiClient = ((BaseActivity) getActivity()).getApiClient();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement LoginMethodListener fails at once with a
        // RuntimeException.
        if (context instanceof LoginMethodListener) {
            listener = (LoginMethodListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLoginMethodSelected");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, focus goes back to the email field.
        editMail.requestFocus();
    }

    @OnClick(R.id.eo)
    public void onClickRegister() {
        // Nothing is sent unless every check passes; the reply comes back to this fragment's
        // onResponse or onFailure.
        if (validateInput()) {
            apiClient.register(editMail.getText().toString(), editPassword.getText().toString(),
                    editFullName.getText().toString(), this);
        }
    }

    private boolean validateInput() {
        String mail = editMail.getText().toString();
        if (mail.length() == 0) {
            editMail.setError(getString(R.string.b0));
            editMail.requestFocus();
            return false;
        }
        // Lengths 1 to 3 get the too-short message; a length of 0 was caught just above with its
        // own message.
        if (mail.length() < 4)  {
            editMail.setError(getString(R.string.b4));
            editMail.requestFocus();
            return false;
        }
        if (mail.length() > 128) {
            editMail.setError(getString(R.string.b3));
            editMail.requestFocus();
            return false;
        }
        if (!mail.contains(".") || !mail.contains("@")) {
            editMail.setError(getString(R.string.b1));
            editMail.requestFocus();
            return false;
        }
        if (mail.indexOf('@') < 3 || mail.indexOf('.') < 4) {
            editMail.setError(getString(R.string.b1));
            editMail.requestFocus();
            return false;
        }
        String password = editPassword.getText().toString();
        // The password needs at least 5 characters and has no upper bound here.
        if (password.length() < 5) {
            editPassword.setError(getString(R.string.e_));
            editPassword.requestFocus();
            return false;
        }
        String repeatedPassword = editPassword1.getText().toString();
        // The comparison is exact and case-sensitive.
        if (!repeatedPassword.equals(password)) {
            editPassword1.setError(getString(R.string.e9));
            editPassword1.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // isSuccessful covers HTTP 2xx only. Within it, the parsed status picks the text: 0 is
        // success, 1 to 4 each have their own message, and any other value gets the same generic
        // text as a non-2xx reply.
        if (response.isSuccessful()) {
            switch (StatusResponse.parse(response.body()).getStatus()) {
                case 0:
                    textInfo.setText(R.string.bx);
                    textInfo.setTextColor(Color.GREEN);
                    // The event is logged with an empty Bundle, and only on status 0.
                    analytics.logEvent("sign_up", new Bundle());

                    showSuccessDialog();
                    break;
                case 1:
                    textInfo.setText(R.string.b2);
                    textInfo.setTextColor(Color.RED);
                    break;
                case 2:
                    textInfo.setText(R.string.b_);
                    textInfo.setTextColor(Color.RED);
                    break;
                case 3:
                    // Status 3 reuses the text that validateInput shows for an email over 128
                    // characters.
                    textInfo.setText(R.string.b3);
                    textInfo.setTextColor(Color.RED);
                    break;
                case 4:
                    textInfo.setText(R.string.as);
                    textInfo.setTextColor(Color.RED);
                    break;
                default:
                    textInfo.setText(R.string.bg);
                    textInfo.setTextColor(Color.RED);
                    break;
            }
        } else {
            textInfo.setText(R.string.bg);
            textInfo.setTextColor(Color.RED);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable throwable) {
        // Transport failures get the same text as an HTTP error.
        throwable.printStackTrace();
        textInfo.setText(R.string.bg);
        textInfo.setTextColor(Color.RED);
    }

    private void showSuccessDialog() {
        // A form that the user has left has no activity to show the dialog in.
        if (!isAdded()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.c_)
                .setTitle(R.string.e1)
                .setPositiveButton(R.string.cy, null);

        // Any dismissal, whether by button, back or outside touch, reports the email that the
        // field holds at that moment, not the one sent with the request.
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onRegistered(editMail.getText().toString());
            }
        });

        dialogBuilder.show();
    }
}
