/*
 * Handles the billing helper's purchase result for AndroidPayMainActivity in three stages. A
 * failed purchase is reported and shown, an unverified purchase is rejected, and an accepted one
 * is reported, sent for server verification and, for tags 3, 5, 2 and subscription tags, tracked
 * as a subscription event. A null iabHelper means the activity was torn down and ends handling at
 * once.
 */
package app.pay.callback;

import android.util.Log;

import app.analytics.EventTracker;
import app.billing.BillingHelper;
import app.billing.BillingPurchase;
import app.billing.BillingResult;
import app.payment.android.AndroidPaySubsManager;

import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * @Title: PurchaseFinishedHandler.java
 * @Package app.pay.callback
 */
public class PurchaseFinishedHandler implements BillingHelper.PurchaseFinishedListener{
    // Callback for when a purchase is finished
    public final AndroidPayMainActivity activity;

    public PurchaseFinishedHandler(AndroidPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase) {
        Log.d("AndroidPayMainActivity", "Purchase finished: " + result + ", purchase: " + purchase);

        // if we were disposed of in the meantime, quit.
        if (activity.iabHelper == null) return;

        if (result.isFailure()) {
            activity.setLoadingState(false);
            // The response code is passed as a string; subscriptions take their own error path,
            // while other purchases use showErrorAndHide with code 4.
            activity.reportPurchaseFailed("" + result.getResponse(), purchase);
            activity.reportBuyCancel(result, purchase);
            if (activity.isSubs) {
                activity.showPurchaseError("Error purchasing: " + result);
            } else {
                activity.showErrorAndHide("Error purchasing: " + result, 4);
            }
            activity.reportPurchaseResult(false);
            return;
        }

        // acceptPurchase runs only after the success check, and a rejected purchase returns before
        // reportPurchaseResult(true) is reached.
        if (!activity.acceptPurchase(purchase)) {
            activity.showErrorAndHide("Error purchasing. Authenticity verification failed.", 4);
            activity.setLoadingState(false);
            return;
        }

        activity.reportPurchaseResult(true);

        String orderID = "";
        // Subscription upgrades and all other purchases go to different server reports.
        if (activity.isSubsUpgrade) {
            activity.reportSubsUpgrade2(purchase, true, true);
        } else {
            activity.verifyPurchaseData2(purchase, true, true);
        }

        if (3 != activity.purchaseTag && 5 != activity.purchaseTag
                && 2 != activity.purchaseTag && !activity.isSubsTag(activity.purchaseTag)) {
            return;
        }
        // Despite its name, orderID holds the purchase SKU, or "" when the purchase is null.
        orderID = purchase != null? purchase.getSku(): "";
        if (activity.isSubs) {
            // Tracking type 2 is used for plans that isTrial06UpgradeGroup accepts, 1 for other
            // subscriptions and 3 for one-off purchases.
            if (AndroidPaySubsManager.isTrial06UpgradeGroup(activity.planId)) {
                EventTracker.trackSubscription(2, activity.planId, orderID);
            } else {
                EventTracker.trackSubscription(1, activity.planId, orderID);
            }
        } else {
            EventTracker.trackSubscription(3, activity.planId, orderID);
        }
    }
}
