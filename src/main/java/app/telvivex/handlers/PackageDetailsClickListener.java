/*
 * Click handler that forwards any click to the package-details activity's onBuyClick. The clicked
 * view is not read, so one instance can serve several views.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryPackageDetailsActivity;

public class PackageDetailsClickListener implements View.OnClickListener {

    public final PrivateMultiCountryPackageDetailsActivity activity;

    public PackageDetailsClickListener(PrivateMultiCountryPackageDetailsActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        PrivateMultiCountryPackageDetailsActivity.onBuyClick(activity);
    }

}
