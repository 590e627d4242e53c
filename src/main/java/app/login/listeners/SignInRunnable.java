/*
 * Runnable that logs in with the user name and password held by the sign-in activity, then runs
 * the activity's after-login step.
 */
package app.login.listeners;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInRunnable implements Runnable {

    public final SignInActivity activity;

    public SignInRunnable(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any queued message 2 is removed from the handler before the login, so it is not handled
        // while or after this login runs.
        SignInActivity.getHandler(activity).removeMessages(2);
        SignInActivity.performLogin(activity, SignInActivity.getUserName(activity), SignInActivity.getPassword(activity));
        SignInActivity.afterLogin(activity);
    }
}
