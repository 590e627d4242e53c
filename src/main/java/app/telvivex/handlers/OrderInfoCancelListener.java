/*
 * Cancel button for a PrivateOrderInfoActivity dialog: it marks the activity's progressHandler as
 * pending, which makes OrderProgressRunnable stop before its next send, and then dismisses the
 * dialog.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class OrderInfoCancelListener implements DialogInterface.OnClickListener {
    public final PrivateOrderInfoActivity activity;

    public OrderInfoCancelListener(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrivateOrderInfoActivity.ProgressHandler progressHandler = activity.progressHandler;
        // If no handler exists, the dialog is only dismissed.
        if(progressHandler != null) {
            progressHandler.setPending(true);
        }
        dialog.dismiss();
    }
}
