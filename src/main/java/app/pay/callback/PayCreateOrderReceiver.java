/*
 * Broadcast receiver that follows the server side of a payment for AndroidPayMainActivity across
 * three actions: order creation, purchase-data verification and delivery, ignoring any other
 * action. A successful order creation hands the developer payload to routePendingPayload. A
 * successful verification either delivers and closes (tag 16) or queries inventory with the
 * payload, and a delivery result always closes the activity. Each failure logs, shows an error
 * with code 2 and hides the loading view.
 */
package app.pay.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.NamedEventAnalytics;
import app.analytics.EventTracker;
import app.util.Logger;

import ws.cysano.im.ui.pay.AndroidPayMainActivity;

/**
 * @Title: PayCreateOrderReceiver.java
 * @Package app.pay.callback
 */
public class PayCreateOrderReceiver extends BroadcastReceiver{

    public final AndroidPayMainActivity activity;

    public PayCreateOrderReceiver(AndroidPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ws.cysano.im.model.constant.ACTION_ANDROID_PAY_CREATE_ORDER".equals(intent.getAction())) {
            // A missing errCode defaults to -1, so only an explicit 0 counts as success.
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                NamedEventAnalytics.trackEvent("a_pay_create_order_response_ss", activity.planId);
                String developerPayload = intent.getStringExtra("extra_android_pay_create_order_developerload");
                activity.routePendingPayload(developerPayload);
            } else {
                String reason = intent.getStringExtra("extra_reson");
                Logger.log("AndroidPayMainActivity", "create order fail " + reason);
                EventTracker.trackEvent(context, "Subs", "subs_create_order_error", reason + " : " + activity.planId, 0L);
                // The failure reason and plan id go to both analytics trackers before the user
                // sees the error.
                NamedEventAnalytics.trackEvent("a_pay_create_order_response_fail",  reason + " : " + activity.planId);
                activity.showErrorAndHide("Fail to create order, please try again.", 2);
                activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.ACTION_ANDROID_PAY_VERIFY_PURCHASE_DATA".equals(intent.getAction())) {
            int errCode = intent.getIntExtra("errCode", -1);
            if (errCode == 0) {
                if (16 == activity.purchaseTag) {
                    activity.deliverPurchase();
                    activity.finish();
                } else {
                    // Verification reads the payload from the same extra key that order creation
                    // uses.
                    String developerPayload = intent.getStringExtra("extra_android_pay_create_order_developerload");
                    activity.queryInventoryForTag(developerPayload);
                }
            } else {
                Logger.log("AndroidPayMainActivity", "verify data fail");
                activity.showErrorAndHide("Data Error! Please try again.", 2);
                activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.ACTION_ANDROID_PAY_DELIVER".equals(intent.getAction())) {
            int errCode = intent.getIntExtra("errCode", -1);
            // Delivery closes the activity whether it worked or not; only a non-zero code adds an
            // error message first.
            if (errCode != 0) {
                Logger.log("AndroidPayMainActivity", "deliver fail");
                activity.showErrorAndHide("Error with your purchase, and we will process as soon as possible.", 2);
                activity.hideLoading();
            }
            activity.finish();
        }
    }
}
