/*
 * Maps the chosen item of the renewal dialog on PrivateRenewDetailActivity to a payment flow:
 * index 0 starts BrainTree, 1 PayPal and 2 Android Pay. Any other which value, such as a negative
 * button constant, is ignored.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateRenewDetailActivity;

public class RenewDialogClickListener implements DialogInterface.OnClickListener {
    public final PrivateRenewDetailActivity activity;

    public RenewDialogClickListener(PrivateRenewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.startBrainTreePurchase();
                break;
            case 1:
                activity.startPaypalPurchase();
                break;
            case 2:
                activity.startAndroidPay();
                break;
            default:
                break;
        }
    }
}
