/*
 * Main-thread handler for the successful-login list: message 0 refreshes the adapter, and every
 * other message code is ignored.
 */
package app.login.listeners;

import android.os.Handler;
import android.os.Message;

import ws.cysano.im.ui.login_registe.LoginSuccessListActivity;

public class LoginSuccessHandler extends Handler {
    public final LoginSuccessListActivity activity;

    public LoginSuccessHandler(LoginSuccessListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            LoginSuccessListActivity.getAdapter(activity).refresh();
        }
    }
}
