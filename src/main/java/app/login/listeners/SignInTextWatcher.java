/*
 * Text watcher for the password field that sets its alignment from its content. The text is
 * centred when it holds any characters and aligned left when it is empty.
 */
package app.login.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInTextWatcher implements TextWatcher {

    public final SignInActivity activity;

    public SignInTextWatcher(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is read from the field itself rather than from s, so the alignment always
        // matches the field's current text.
        if (SignInActivity.getPasswordField(activity).getText().toString().length() > 0) {
            SignInActivity.getPasswordField(activity).setGravity(Gravity.CENTER);
        } else {
            SignInActivity.getPasswordField(activity).setGravity(Gravity.LEFT);
        }
    }
}
