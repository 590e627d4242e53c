/*
 * Handles the confirm press on the password setup screen. It throttles repeat taps, shows a
 * loading dialog the user cannot cancel, records analytics, and then starts device registration.
 */
package app.login.listeners;

import android.view.View;

import app.analytics.Analytics;
import app.analytics.EventTracker;
import app.im.core.util.ClickGuard;
import app.util.Logger;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordConfirmClickListener implements View.OnClickListener {

    public final SetupPasswordActivity activity;

    public SetupPasswordConfirmClickListener(SetupPasswordActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        // Passes ClickGuard a 2000 ms window keyed by the positive button id before any other work
        // runs.
        ClickGuard.throttle(2000L, R.id.kexin_dialog_positive_button);
        Logger.log("SetupPasswordActivity", "onClick()");
        SetupPasswordActivity.getLoadingDialog(activity).show();
        // Made non-cancelable right after it is shown, so back cannot dismiss the dialog while
        // registration runs.
        SetupPasswordActivity.getLoadingDialog(activity).setCancelable(false);
        EventTracker.trackEvent(activity, "Register", "Register_SetupPassword_Confirm", null, 0L);
        Analytics.track("register","newUserRegister");
        SetupPasswordActivity.registerDevice(activity);
    }
}
