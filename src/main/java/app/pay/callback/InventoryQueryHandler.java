/*
 * Handles the result of the activity's inventory query and dispatches on purchaseTag. Tags 3, 5, 2
 * and subscription tags check purchase history, while 16, 21 and 25 each go to their own handler,
 * and other tags do no inventory work. A failed query shows an error and stops before the UI is
 * re-enabled. Every successful query ends by refreshing the premium state and clearing the loading
 * state.
 */
package app.pay.callback;

import android.util.Log;

import app.billing.BillingHelper;
import app.billing.BillingInventory;
import app.billing.BillingResult;
import app.analytics.EventTracker;
import app.util.Logger;

import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * @Title: InventoryQueryHandler.java
 * @Package app.pay.callback
 */
public class InventoryQueryHandler implements BillingHelper.QueryInventoryFinishedListener {
    public final AndroidPayMainActivity activity;

    public InventoryQueryHandler(AndroidPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
        Log.d("AndroidPayMainActivity", "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (activity.iabHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            activity.showErrorAndHide("Failed to query inventory: " + result, 1);
            // The analytics event is sent only for subscription purchases.
            if (activity.isSubs) {
                EventTracker.trackEvent(activity, "Subs", "subs_launch_query_inventroy_error", activity.planId + " :: " + result, 0L);
            }
            return;
        }

        Log.d("AndroidPayMainActivity", "Query inventory was successful.");
        if (3 == activity.purchaseTag || 5 == activity.purchaseTag ||
                2 == activity.purchaseTag || activity.isSubsTag(activity.purchaseTag)) {
            activity.checkPurchaseHistory(null, inventory, activity.planId);
        } else {
            if (16 == activity.purchaseTag) {
                activity.handlePremiumFeature(inventory, activity.planId);
            } else if (21 == activity.purchaseTag) {
                activity.handleCloudPackage(inventory, activity.planId);
            } else if (25 == activity.purchaseTag) {
                Logger.log("AndroidPayMainActivity", "restore phone number");
                activity.restorePurchases(inventory);
            }
        }

        // Runs for every tag once the query has succeeded, including tags that no branch above
        // matches.
        activity.onPremiumUpgrade();
        activity.setLoadingState(false);
        Log.d("AndroidPayMainActivity", "Initial inventory query finished; enabling main UI.");
    }
}
