/*
 * On click, opens the package details screen for the unlimited plan, passing its title, the year
 * tag text and the yearly product id.
 */
package app.telvivex.handlers;

import android.view.View;

import app.payment.android.AndroidPaySubsManager;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class PackageUnlimitedPlanClickListener implements View.OnClickListener {
    public final PrivateSelectPackageActivity activity;

    public PackageUnlimitedPlanClickListener(PrivateSelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Here the tag text comes from getYearDescTag with only the activity, so it does not
        // depend on the renew state. The product id still does, and it is the id matched for the
        // rl_year row.
        PrivateSelectPackageActivity.openPackageDetailsFrom(activity, R.string.Key_5065_Unlimited_Plan, AndroidPaySubsManager.getYearDescTag(activity),
                AndroidPaySubsManager.getCallingPlan11ProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)));
    }
}
