/*
 * Turns numbered messages about the activation flow into changes on the ActivateActivity screen,
 * on the thread whose Looper this Handler is bound to. The message code picks one branch. The
 * branches close the loading dialog, mark registration as under way, apply the server's activation
 * reply, offer a retry, or move to a timeout state. State shared with the activity is read and
 * written only through its static accessors and setState.
 */
package app.login.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.analytics.EventTracker;
import app.util.Logger;
import ws.cysano.im.ui.login_registe.ActivateActivity;

public class ActivateActivityHandler extends Handler {
    public final ActivateActivity activity;

    public ActivateActivityHandler(ActivateActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // Clears the dialog's listener before dismissing it, so dismissing does not fire
                // that listener.
                if (ActivateActivity.getLoadingDialog(activity) != null) {
                    ActivateActivity.getLoadingDialog(activity).setListener(null);
                    if (ActivateActivity.getLoadingDialog(activity).isShowing()) {
                        ActivateActivity.getLoadingDialog(activity).dismiss();
                    }
                }
                ActivateActivity.setRegistering(activity, ActivateActivity.isRegistering(activity));

                if (!ActivateActivity.isCancelled(activity)) {
                }
                break;
            case 4:
                // Marks registration as in progress before the screen switches to state 10.
                ActivateActivity.setRegistering(activity, true);
                activity.setState(10);
                Logger.debug(ActivateActivity.getTag(), "showMyDialog===== DIALOG_RECEIVE_CODE");
                break;

            case 2:
                Bundle bundle = msg.getData();
                // An errorCode of 0 means success. A missing key also reads as 0, because
                // Bundle.getInt defaults to 0.
                int errorCode = bundle.getInt("errorCode");
                ActivateActivity.getLoadingDialog(activity).dismiss();
                if (errorCode == 0) {
                    // hasRegist true means the account already exists, so its data is stored and
                    // the screen goes to state 16. Otherwise the bundle goes on to
                    // handleActivationData.
                    if (bundle.getBoolean("hasRegist", false)) {
                        ActivateActivity.saveRegistrationData(activity, bundle);
                        activity.setState(16);
                    } else {
                        activity.handleActivationData(bundle);
                    }
                } else {
                    // Code 60211 gets its own screen state, 15, instead of the generic error
                    // display. Both failure paths record the same analytics event.
                    if (60211 == errorCode) {
                        EventTracker.trackEvent(activity,
                                "Fail_Activate_ga", "Activation", "fail_activate", null);
                        activity.setState(15);
                    } else {
                        EventTracker.trackEvent(activity,
                                "Fail_Activate_ga", "Activation", "fail_activate", null);
                        Logger.log(ActivateActivity.getTag(), "WHAT_OnActivationResponse failed errorCode"
                                + errorCode);
                        activity.showActivationError(errorCode);
                    }
                }
                break;

            case 3:
                activity.showRetryDialog();
                break;

            case 16:
                // Dismisses the dialog only if it exists and is showing, then moves the screen to
                // state 14.
                if (ActivateActivity.getLoadingDialog(activity) != null
                        && ActivateActivity.getLoadingDialog(activity).isShowing()) {
                    ActivateActivity.getLoadingDialog(activity).dismiss();
                }
                activity.setState(14);
                break;

            default:
                break;
        }
    }
}
