/*
 * Ends the ActivateActivity when the cancel view is clicked, returning to the previous screen
 * through finish().
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateCancelClickListener implements View.OnClickListener {

    public final ActivateActivity activity;

    public ActivateCancelClickListener(ActivateActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        activity.finish();
    }
}
