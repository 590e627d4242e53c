/*
 * A click handler whose body does nothing, for the failed-login list screen.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.LoginFailedListActivity;

public class LoginFailedNoopClickListener implements View.OnClickListener {

    public final LoginFailedListActivity activity;

    public LoginFailedNoopClickListener(LoginFailedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
