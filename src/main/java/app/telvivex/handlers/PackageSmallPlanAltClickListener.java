/*
 * On click, opens the package details screen for the small plan with the small_package title, the
 * one-month upgrade tag text and the monthly upgrade product id. It does the same as
 * PackageSmallPlanClickListener.
 */
package app.telvivex.handlers;

import android.view.View;

import app.payment.android.AndroidPaySubsManager;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class PackageSmallPlanAltClickListener implements View.OnClickListener {
    public final PrivateSelectPackageActivity activity;

    public PackageSmallPlanAltClickListener(PrivateSelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The product id depends on the renew state at click time. It equals the id
        // PackageSelectReceiver matches for the rl_one row, so details open for the plan whose
        // price that row shows.
        PrivateSelectPackageActivity.openPackageDetailsFrom(activity, R.string.small_package, AndroidPaySubsManager.getOneUpgradeTagDesc(activity,
                PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)),
                AndroidPaySubsManager.getNewCallingPlan01UpgradeProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)));
    }
}
