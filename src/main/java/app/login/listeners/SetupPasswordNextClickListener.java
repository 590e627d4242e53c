/*
 * Each click on next runs SetupPasswordActivity.validatePassword; the listener itself checks
 * nothing.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordNextClickListener implements View.OnClickListener {

    public final SetupPasswordActivity activity;

    public SetupPasswordNextClickListener(SetupPasswordActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        SetupPasswordActivity.validatePassword(activity);
    }
}
