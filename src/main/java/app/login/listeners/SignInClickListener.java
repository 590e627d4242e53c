/*
 * Click handler that starts sign-in on the SignInActivity it holds, ignoring which view was
 * clicked.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInClickListener implements View.OnClickListener {

    public final SignInActivity activity;

    public SignInClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SignInActivity.doSignIn(activity);
    }
}
