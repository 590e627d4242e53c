/*
 * TimerTask that marks the sign-in keypad as hidden. It runs on the Timer's background thread, not
 * on the UI thread.
 */
package app.login.listeners;

import java.util.TimerTask;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInHideTask extends TimerTask {

    public final SignInActivity activity;

    public SignInHideTask(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SignInActivity.setKeypadVisible(activity, false);
    }
}
