/*
 * Main-thread side of the failed-login deletion: message 0 refreshes the list adapter, and every
 * other message code is ignored.
 */
package app.login.listeners;

import android.os.Handler;
import android.os.Message;

import ws.cysano.im.ui.login_registe.LoginFailedListActivity;

public class LoginFailedHandler extends Handler {
    public final LoginFailedListActivity activity;

    public LoginFailedHandler(LoginFailedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            LoginFailedListActivity.getAdapter(activity).refresh();
        }
    }
}
