/*
 * Dialog click handler that cancels the package-details order, and only does so for position 0.
 */
package app.telvivex.handlers;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryPackageDetailsActivity;

public class PackageDetailsDialogListener implements DialogInterface.OnClickListener {

    public final PrivateMultiCountryPackageDetailsActivity activity;

    public PackageDetailsDialogListener(PrivateMultiCountryPackageDetailsActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other value, such as the negative DialogInterface button constants, leaves the order
        // untouched.
        if (which == 0) {
            PrivateMultiCountryPackageDetailsActivity.cancelOrder(activity);
        }
    }
}
