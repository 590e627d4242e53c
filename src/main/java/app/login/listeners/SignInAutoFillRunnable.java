/*
 * Runnable that asks ActivityTracker to show the soft keyboard for the sign-in password field, for
 * example once layout has finished.
 */
package app.login.listeners;

import app.util.ActivityTracker;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInAutoFillRunnable implements Runnable {
    public final SignInActivity activity;

    public SignInAutoFillRunnable(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ActivityTracker.showKeyboard(SignInActivity.getPasswordField(activity), activity);
    }
}
