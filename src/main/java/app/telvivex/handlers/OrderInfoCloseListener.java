/*
 * Dialog button for PrivateOrderInfoActivity that dismisses the dialog and then finishes the
 * activity, so the order screen closes with it.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class OrderInfoCloseListener implements DialogInterface.OnClickListener {
    public final PrivateOrderInfoActivity activity;

    public OrderInfoCloseListener(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
