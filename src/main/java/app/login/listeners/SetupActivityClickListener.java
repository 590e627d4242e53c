/*
 * Each click shows step 6 of SetupActivity, whichever step is on screen at the time.
 */
package app.login.listeners;

import android.view.View;

import ws.cysano.im.ui.login_registe.SetupActivity;

public class SetupActivityClickListener implements View.OnClickListener {
    public final SetupActivity activity;

    public SetupActivityClickListener(SetupActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        SetupActivity.showStep(activity, 6);
    }
}
