/*
 * On click, opens the package details screen for the medium plan, passing its title, the older
 * six-month tag text and the six-month product id.
 */
package app.telvivex.handlers;

import android.view.View;

import app.payment.android.AndroidPaySubsManager;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class PackageMediumPlanClickListener implements View.OnClickListener {
    public final PrivateSelectPackageActivity activity;

    public PackageMediumPlanClickListener(PrivateSelectPackageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag and product id depend on isRenew and getRenewPlanId at click time. That product
        // id is the one PackageSelectReceiver matches for the rl_old_six price row.
        PrivateSelectPackageActivity.openPackageDetailsFrom(activity, R.string.Key_5066_Medium_Plan, AndroidPaySubsManager.getSixOldTagDesc(activity,
                PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)),
                AndroidPaySubsManager.getCallingPlan06ProductId(PrivateSelectPackageActivity.isRenew(activity), PrivateSelectPackageActivity.getRenewPlanId(activity)));
    }
}
