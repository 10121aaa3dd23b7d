/*
 * Finds the registration form's email, name, two password fields and info text in an inflated view
 * and stores them in the given RegisterFragment. Clicks on the register button go to
 * onClickRegister. unbind nulls those fields and removes the click listener, and it may run only
 * once.
 */
package net.dradelio.android.fragments.main.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.goo.android.R;

public class RegisterFragment_ViewBinding implements Unbinder {
    private RegisterFragment target;

    private View registerButtonView;

    /**
     * Each lookup is required; a missing id or wrong view type makes binding fail, with the quoted
     * name in the error.
     */
    public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
        this.target = target;

        View view;
        target.editMail = Utils.findRequiredViewAsType(source, R.id.fr, "field 'editMail'", EditText.class);
        target.editFullName = Utils.findRequiredViewAsType(source, R.id.fs, "field 'editFullName'", EditText.class);
        target.editPassword = Utils.findRequiredViewAsType(source, R.id.el, "field 'editPassword'", EditText.class);
        target.editPassword1 = Utils.findRequiredViewAsType(source, R.id.ft, "field 'editPassword1'", EditText.class);
        target.textInfo = Utils.findRequiredViewAsType(source, R.id.ei, "field 'textInfo'", TextView.class);
        // The register button has no field on the fragment; only its click is bound, so this local
        // reference is the only handle unbind has.
        view = Utils.findRequiredView(source, R.id.eo, "method 'onClickRegister'");
        registerButtonView = view;
        // Debouncing drops rapid repeat taps, so one burst of taps sends at most one register
        // request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRegister();
            }
        });
    }

    @Override
    public void unbind() {
        RegisterFragment target = this.target;
        // A repeated unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, RegisterFragment code that touches these fields would see null.
        target.editMail = null;
        target.editFullName = null;
        target.editPassword = null;
        target.editPassword1 = null;
        target.textInfo = null;

        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
    }
}
