package app.im.core.ui.telvivex;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

/**
 * The payment way chosen on the package details screen: 2 is Android Pay; card and PayPal (0, 1)
 * are paid in the one-time payment's choice of ways.
 */
public class MCPackagePayMethodClickListener implements DialogInterface.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;

    public MCPackagePayMethodClickListener(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 2) {
            activity.startAndroidPay(true);
        } else {
            activity.openPopupPayment();
        }
    }
}
