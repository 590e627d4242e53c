/*
 * Dialog click handler for the package-details screen that maps the chosen item position to a
 * payment action on the activity it holds.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryPackageDetailsActivity;

public class PackageDetailsDialogClickListener implements DialogInterface.OnClickListener {

    public final PrivateMultiCountryPackageDetailsActivity activity;

    public PackageDetailsDialogClickListener(PrivateMultiCountryPackageDetailsActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Position 0 buys by card, 1 buys by PayPal and 2 cancels the order. Any other value,
        // including the negative DialogInterface button constants, does nothing.
        switch (which) {
            case 0:
                PrivateMultiCountryPackageDetailsActivity.purchaseByCard(activity);
                break;
            case 1:
                PrivateMultiCountryPackageDetailsActivity.purchaseByPaypal(activity);
                break;
            case 2:
                PrivateMultiCountryPackageDetailsActivity.cancelOrder(activity);
                break;
        }
    }

}
