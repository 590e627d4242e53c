/*
 * Shows a timeout alert over the GiftRefilledToOldPlanDetailActivity it holds each time it runs;
 * it leaves progress state alone, and the alert's OK button has no listener.
 */
package app.gift.receiver;

import app.im.core.ui.dialog.AlertDialogBuilder;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.gift.GiftRefilledToOldPlanDetailActivity;

public class TimeoutDialogTask implements Runnable {
    public final GiftRefilledToOldPlanDetailActivity activity;

    public TimeoutDialogTask(GiftRefilledToOldPlanDetailActivity activity1) {
        this.activity = activity1;
    }

    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
        builder.setTitle(R.string.timeout_title);
        builder.setMessage(R.string.timeout_content);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }
}
