/*
 * Focus listener for the sign-in screen whose handler does nothing when focus moves.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInFocusListener implements View.OnFocusChangeListener {
    public final SignInActivity activity;

    public SignInFocusListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
