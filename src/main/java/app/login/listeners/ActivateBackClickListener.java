/*
 * Closes the ActivateActivity when the back view is clicked; finish() returns to whatever screen
 * is below it.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateBackClickListener implements View.OnClickListener {

    public final ActivateActivity activity;

    public ActivateBackClickListener(ActivateActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        activity.finish();
    }
}
