/*
 * Finds the login form's name field, password field and login button in an inflated view and
 * stores them in the given LoginUsernameFragment. Clicks on the button are sent to the fragment's
 * onClickLogin. unbind reverses all of this and may run only once per binding.
 */
package net.dradelio.android.fragments.main.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.goo.android.R;

public class LoginUsernameFragment_ViewBinding implements Unbinder {
    private LoginUsernameFragment target;

    private View loginButtonView;

    public LoginUsernameFragment_ViewBinding(final LoginUsernameFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup: the view with this id must exist and have the requested type, or
        // binding fails with the quoted field name in its message.
        target.editName = Utils.findRequiredViewAsType(source, R.id.ek, "field 'editName'", EditText.class);
        target.editPassword = Utils.findRequiredViewAsType(source, R.id.el, "field 'editPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.em, "field 'buttonLoginUser' and method 'onClickLogin'");
        target.buttonLoginUser = Utils.castView(view, R.id.em, "field 'buttonLoginUser'", Button.class);
        // Kept only so that unbind can remove the click listener from the button.
        loginButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap calls onClickLogin
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin();
            }
        });
    }

    @Override
    public void unbind() {
        LoginUsernameFragment target = this.target;
        // A second unbind finds target already null and throws rather than running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editName = null;
        target.editPassword = null;
        target.buttonLoginUser = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
