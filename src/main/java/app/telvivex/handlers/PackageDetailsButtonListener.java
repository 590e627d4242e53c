/*
 * Click handler for the package-details screen that forwards any click to the activity's
 * onDetailsClick. The clicked view is ignored, so one instance can serve several views.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateMultiCountryPackageDetailsActivity;

public class PackageDetailsButtonListener implements View.OnClickListener {

    public final PrivateMultiCountryPackageDetailsActivity activity;

    public PackageDetailsButtonListener(PrivateMultiCountryPackageDetailsActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        PrivateMultiCountryPackageDetailsActivity.onDetailsClick(activity);
    }

}
