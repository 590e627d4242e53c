/*
 * Handles the cancel tap on the purchase confirmation alert of the package details screen. It logs
 * the cancel with the plan id to both analytics channels. It then either opens a free-trial
 * retention screen or switches the details screen to one-time purchase.
 */
package app.telvivex.handlers;

import android.content.Intent;
import android.view.View;

import app.analytics.Analytics;
import app.analytics.NamedEventAnalytics;
import app.client.core.service.trial.FreeTrialState;
import app.client.core.service.privatenumber.config.ConfigHolder;
import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateFTConfirmBackDetentionActivity;

/**
 * 实现下单之后确认所需要购买的产品时，用户选择了取消的操作.
 */
public class PackageBuyCancelListener implements View.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;
    public PackageBuyCancelListener(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    // 弹出的alert上点击取消事件处理
    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity, "Subs", "subs_show_buy_alert_again_cancel", activity.planId, 0);
        NamedEventAnalytics.logEventWithValue("subs_show_buy_alert_again_cancel", activity.planId);
        // The retention screen opens only when the config enables it and a free trial is still
        // available. It gets the code bean and isMc set to true, and its result comes back to the
        // details activity under request code 1. Otherwise the activity switches to one-time
        // purchase at once.
        if ((ConfigHolder.getInstance().isFtDetentionEnabled()) && (FreeTrialState.getInstance().freeTrialAvailable)) {
            Intent intent = new Intent(activity, PrivateFTConfirmBackDetentionActivity.class);
            intent.putExtra("code_bean", activity.codeBean);
            intent.putExtra("isMc", true);
            activity.startActivityForResult(intent, 1);
        } else {
            activity.switchToOneTime();
        }
    }
}
