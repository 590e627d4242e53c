/*
 * Runnable that turns auto-login on for the sign-in activity when it runs. The callback passed to
 * the constructor is not called in this class.
 */
package app.login.listeners;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInDelayRunnable implements Runnable {

    public final SignInActivity.DelayCallback callback;
    public final SignInActivity activity;

    public SignInDelayRunnable(SignInActivity.DelayCallback callback, SignInActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        SignInActivity.setAutoLogin(activity, true);
    }
}
