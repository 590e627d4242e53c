/*
 * On click, opens the package details screen for the small plan with the small_package title, the
 * one-month upgrade tag text and the monthly upgrade product id, just as
 * PackageSmallPlanAltClickListener does.
 */
package app.telvivex.handlers;

import android.view.View;

import app.payment.android.AndroidPaySubsManager;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class PackageSmallPlanClickListener implements View.OnClickListener {
    public final PrivateSelectPackageActivity activity;

    public PackageSmallPlanClickListener(PrivateSelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag and product id are computed from isRenew and getRenewPlanId each time the view
        // is clicked, so a change in renew state on the activity shows up on the next click.
        PrivateSelectPackageActivity.openPackageDetailsFrom(activity, R.string.small_package, AndroidPaySubsManager.getOneUpgradeTagDesc(activity,
                PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)),
                AndroidPaySubsManager.getNewCallingPlan01UpgradeProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)));

    }
}
