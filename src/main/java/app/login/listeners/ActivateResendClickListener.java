/*
 * Asks ActivateActivity to send the activation code again each time the resend view is clicked.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateResendClickListener implements View.OnClickListener {

    public final ActivateActivity activity;

    public ActivateResendClickListener(ActivateActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        ActivateActivity.resendCode(activity);
    }
}
