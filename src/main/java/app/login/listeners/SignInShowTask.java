/*
 * TimerTask that marks the sign-in keypad as visible. It runs on the Timer's background thread,
 * not on the UI thread.
 */
package app.login.listeners;

import java.util.TimerTask;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInShowTask extends TimerTask {

    public final SignInActivity activity;

    public SignInShowTask(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SignInActivity.setKeypadVisible(activity, true);
    }
}
