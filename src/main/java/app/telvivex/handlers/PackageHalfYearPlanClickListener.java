/*
 * On click, opens the package details screen for the 180-day plan, passing its title string, an
 * upgrade tag text and the six-month upgrade product id.
 */
package app.telvivex.handlers;

import android.view.View;

import app.payment.android.AndroidPaySubsManager;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class PackageHalfYearPlanClickListener implements View.OnClickListener {
    public final PrivateSelectPackageActivity activity;

    public PackageHalfYearPlanClickListener(PrivateSelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag text and the product id both come from the activity's renew flag and renew plan
        // id, read again on each click. That product id is the one PackageSelectReceiver matches
        // for the rl_six price row.
        PrivateSelectPackageActivity.openPackageDetailsFrom(activity, R.string.Key_5031_call_plan_180day, AndroidPaySubsManager.getSixUpgradeTagDesc(activity,
                PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)),
                AndroidPaySubsManager.getNewCallingPlan06UpgradeProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)));
    }
}
