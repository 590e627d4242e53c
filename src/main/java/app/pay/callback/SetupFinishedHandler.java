/*
 * Continues the billing flow once the helper has been set up. A failed setup is tracked and shown
 * as an error, and a successful one starts an asynchronous inventory query whose results go to the
 * activity's purchaseListener. Tag 25 queries the whole inventory, while every other tag queries
 * only the current plan.
 */
package app.pay.callback;

import android.util.Log;

import java.util.ArrayList;

import app.billing.BillingHelper;
import app.billing.BillingResult;
import app.analytics.EventTracker;

import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * @Title: SetupFinishedHandler.java
 * @Package app.pay.callback
 */
public class SetupFinishedHandler implements BillingHelper.SetupFinishedListener {

    public final AndroidPayMainActivity activity;

    public SetupFinishedHandler(AndroidPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("AndroidPayMainActivity", "Setup finished.");

        // The failure branch runs before the disposal check, so the error is shown even if
        // iabHelper has since been cleared.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            EventTracker.trackEvent(activity, "Subs", "subs_start_iab_setup_error", activity.planId + " : " + result.getMessage(), 0L);
            activity.showErrorAndHide("Problem setting up in-app billing: " + result, 1);
            return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d("AndroidPayMainActivity", "Setup successful. Querying inventory.");
        if (25 == activity.purchaseTag) {
            activity.iabHelper.queryInventoryAsync(activity.purchaseListener);
        } else {
            ArrayList<String> skuList = new ArrayList<String>();
            // The plan id is lower-cased to form the single SKU the query asks about.
            skuList.add(activity.planId.toLowerCase());
            // Subscription plans pass the list as the second argument with the first null; one-off
            // plans do the reverse.
            if (activity.isSubs) {
                EventTracker.trackEvent(activity, "Subs", "subs_launch_query_inventroy", activity.planId, 0L);
                activity.iabHelper.queryInventoryAsync(null, skuList, activity.purchaseListener);
            } else {
                activity.iabHelper.queryInventoryAsync(skuList, null, activity.purchaseListener);
            }
        }
    }
}
