/*
 * Task callback for sign-in loading. The single-argument result always goes to the main screen.
 * The two-argument result re-enables login and goes to the main screen only when success is false.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;

import ws.cysano.im.ui.login_registe.SignInActivity;

public class SignInLoaderCallback implements ContactCallbacks.TaskCallback {
    public final SignInActivity activity;

    public SignInLoaderCallback(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        SignInActivity.goToMain(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean success) {
        SignInActivity.setLoginEnabled(activity, true);
        if (!success) {
            SignInActivity.goToMain(activity);
        }
    }
}
