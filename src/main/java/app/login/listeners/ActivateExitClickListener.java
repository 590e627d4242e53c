/*
 * Ends the ActivateActivity through finish() when the exit view is clicked, the same as the back
 * and cancel buttons.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateExitClickListener implements View.OnClickListener {

    public final ActivateActivity activity;

    public ActivateExitClickListener(ActivateActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        activity.finish();
    }
}
