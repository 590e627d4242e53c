/*
 * Confirm button of a PrivateOrderInfoActivity dialog: it dismisses the dialog, asks the activity
 * to restore the order, then logs the "repair_click_indialog" analytics event under
 * "phone_number".
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import app.analytics.Analytics;
import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class RepairDialogListener implements DialogInterface.OnClickListener {
    public final PrivateOrderInfoActivity activity;

    public RepairDialogListener(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.restoreOrder();
        Analytics.logEvent("phone_number", "repair_click_indialog");
    }
}
