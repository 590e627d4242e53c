/*
 * Feedback button of a PrivateOrderInfoActivity dialog: it opens the feedback page before
 * dismissing the dialog, then logs "repair_feedback_click_indialog" under the "phone_number"
 * analytics category.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import app.analytics.Analytics;
import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class RepairFeedbackListener implements DialogInterface.OnClickListener {
    public final PrivateOrderInfoActivity activity;

    public RepairFeedbackListener(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openFeedbackPage();
        dialog.dismiss();
        Analytics.logEvent("phone_number", "repair_feedback_click_indialog");
    }
}
