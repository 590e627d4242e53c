/*
 * Posted work that closes the confirm activity if the number is still loading when it runs.
 */
package app.telvivex.handlers;

import app.telvivex.random.FreeTrialNumberManager;
import app.util.StringUtils;
import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

public class ConfirmPhoneNumberRunnable implements Runnable {

    public final PrivateConfirmPhoneNumberActivity activity;

    public ConfirmPhoneNumberRunnable(PrivateConfirmPhoneNumberActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        // All four conditions must hold: confirmViewFrom is not blank, the number is still
        // loading, the free-trial pre-select has not succeeded, and the activity is not already
        // finishing. Otherwise run does nothing.
        if (!StringUtils.isBlank(activity.confirmViewFrom) && PrivateConfirmPhoneNumberActivity.isNumberLoading(activity) && !FreeTrialNumberManager.getInstance().isPreSelectSucceeded() && !activity.isFinishing()) {
            activity.hideLoading();

            activity.finish();
        }
    }

}
