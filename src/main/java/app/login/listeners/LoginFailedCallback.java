package app.login.listeners;

import app.model.login.LoginFailedItem;
import app.main.core.task.ContactCallbacks;

import ws.cysano.im.ui.login_registe.LoginFailedListActivity;

/**
 * Opens the failed-login entry once the task completes; results alone do nothing.
 */
public class LoginFailedCallback implements ContactCallbacks.TaskCallback {
    public final LoginFailedListActivity activity;
    public final LoginFailedItem item;

    public LoginFailedCallback(LoginFailedListActivity activity, LoginFailedItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onComplete(ContactCallbacks.CallResult result) {
        LoginFailedListActivity.openItem(activity, item);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean success) {

    }
}
