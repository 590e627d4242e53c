/*
 * Dialog button handler for PrivateOrderInfoActivity that only dismisses the dialog; the stored
 * activity is not read, so the order screen stays open.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public final PrivateOrderInfoActivity activity;

    public DialogDismissListener(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
