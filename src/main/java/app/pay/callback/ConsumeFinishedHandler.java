/*
 * Receives the billing helper's consume result for AndroidPayMainActivity and drives the rest of
 * the flow from the activity's state. On success it updates the UI, advances the matching stored
 * PayOrder, delivers the purchase, reports the outcome and closes the activity; on failure it
 * shows an error. It reads planId, purchaseTag and isNormalBuy from the activity and treats a null
 * iabHelper as the activity having been torn down.
 */
package app.pay.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.billing.BillingHelper;
import app.billing.BillingPurchase;
import app.billing.BillingResult;
import app.telvivex.db.PayOrderManager;
import app.payment.PayOrder;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * @Title: ConsumeFinishedHandler.java
 * @Package app.pay.callback
 */
public class ConsumeFinishedHandler implements BillingHelper.ConsumeFinishedListener {
    //Called when consumption is complete
    public final AndroidPayMainActivity activity;

    public ConsumeFinishedHandler(AndroidPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(BillingPurchase purchase, BillingResult result) {
        Logger.log("AndroidPayMainActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // if we were disposed of in the meantime, quit.
        if (activity.iabHelper == null) return;

        if (result.isSuccess()) {
            Log.d("AndroidPayMainActivity", "Consumption successful. Provisioning.");
            activity.onPremiumUpgrade();
            activity.setLoadingState(false);
            Log.d("AndroidPayMainActivity", "End consumption flow.");

            // Looks up the stored order by plan and billing order id; with no match, delivery is
            // skipped and the activity just finishes.
            PayOrder order = PayOrderManager.findOrder(activity, activity.planId, purchase.getOrderId());
            if (order != null) {
                // Only an order still in status 10 is moved to 11 and delivered; any other status
                // is only logged. Tag 16 and a blank order id skip the status write but still
                // deliver.
                if (10 == order.status) {
                    if (16 != activity.purchaseTag && !StringUtils.isBlank(purchase.getOrderId())) {
                        PayOrderManager.updateOrderStatus(purchase.getOrderId(), 11, activity);
                    }
                    activity.deliverPurchase();

                    if (activity.isNormalBuy) {
                        if (21 == activity.purchaseTag) {
                            // Tag 21 reports through the application handler with what 21000 and
                            // arg1 103 instead of an activity result; if the app has no handler,
                            // nothing is sent.
                            Handler h = ((KexinApp) activity.getApplication()).getHandler();
                            if (h != null) {
                                Message msg = h.obtainMessage();
                                msg.what = 21000;
                                msg.arg1 = 103;
                                h.sendMessage(msg);
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("is_paypal" , true);
                            // This is set before the finish call below so the caller receives
                            // RESULT_OK with the is_paypal extra.
                            activity.setResult(Activity.RESULT_OK, intent);
                        }

                    } else {
                        Logger.log("AndroidPayMainActivity", "unNormal buy");
                    }
                } else {
                    Logger.log("AndroidPayMainActivity", "cosume success . status = " + order.status);
                }
            }
            activity.finish();
        } else {
            // Failure leaves the activity open, and showErrorAndHide with code 1 decides what the
            // user sees next.
            activity.showErrorAndHide("Error while consuming: " + result, 1);
        }
    }
}
