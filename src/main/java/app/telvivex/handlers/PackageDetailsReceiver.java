/*
 * Handles broadcasts for the multi-country package-details purchase screen. A credit-card discount
 * result is stored even while the screen is inactive, but everything else needs an active screen.
 * The wait and locale-change actions hide loading or close the screen. The remaining actions are
 * handled only for command tag 3: package details start a renew or a new purchase, and a PayPal
 * return resumes the flow. An order result stores the order fields, rejects an order that carries
 * a coupon, and routes the rest by order status and renew mode.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.AppSession;
import app.client.core.model.payment.CreditCardDiscount;
import app.analytics.EventTracker;
import app.util.Logger;
import app.util.StringUtils;
import ws.cysano.im.ui.telvivex.PrivateMultiCountryPackageDetailsActivity;

public class PackageDetailsReceiver extends BroadcastReceiver {

    public final PrivateMultiCountryPackageDetailsActivity activity;

    public PackageDetailsReceiver(PrivateMultiCountryPackageDetailsActivity act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // Nothing is handled, not even the discount, unless the session is logged in.
        if (!AppSession.getInstance().loggedIn)
            return;

        // The discount is stored before the isActive check, so it is kept while the screen is
        // inactive. It needs errCode 0; a missing errCode reads as -1 and is skipped.
        if ("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX".equals(data.getAction())
                && data.getIntExtra("errCode", -1) == 0) {
            PrivateMultiCountryPackageDetailsActivity.setCreditCardDiscount(activity,
                    (CreditCardDiscount) data.getSerializableExtra("CreditCardDiscount"));
        }

        if (!activity.isActive()) {
            return;
        }

        String action = data.getAction();

        // This action only hides the loading indicator.
        if ("ws.cysano.im.model.constant.WAIT_ALIPAY".equals(action)) {

            activity.hideLoading();

        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {

            // A locale change closes the screen rather than refreshing it.
            activity.finish();

        } else {

            // Every other action is ignored unless its command tag is 3; a missing tag reads as 0.
            if (data.getIntExtra("command_tag", 0) != 3) {
                return;
            }
            if ("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS".equals(action)) {
                // Both this branch and order status 5 below choose between startRenew and a
                // new-purchase path by isRenew.
                if (PrivateMultiCountryPackageDetailsActivity.isRenew(activity)){
                    PrivateMultiCountryPackageDetailsActivity.startRenew(activity);
                }else {
                    PrivateMultiCountryPackageDetailsActivity.startNewPurchase(activity);
                }
            } else if ("ws.cysano.im.model.constant.RETURN_FOR_PAYPAL".equals(action)) {
                // back from PayPal: only handle it when the phone number matches this screen's number.
                if (activity.getIntent().getStringExtra("phone_number")
                        .equals(data.getStringExtra("phone_number"))) {
                    PrivateMultiCountryPackageDetailsActivity.returnFromPaypal(activity);
                }
            } else if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
                // The param status extra, false when missing, is handed to the activity as it is.
                PrivateMultiCountryPackageDetailsActivity.setParamStatus(activity, data.getBooleanExtra("param_staus", false));
            } else if ("ws.cysano.im.model.constant.GET_ORDER_RESULT".equals(action)) {
                // store the order attributes from the result.
                PrivateMultiCountryPackageDetailsActivity.setCoupon(activity,data.getStringExtra("coupon"));
                // A missing callPlanId reads as 0 and a missing orderNO as -1.
                PrivateMultiCountryPackageDetailsActivity.setProductId(activity,data.getStringExtra("productId"));
                PrivateMultiCountryPackageDetailsActivity.setPaymentId(activity,data.getStringExtra("paymentId"));
                PrivateMultiCountryPackageDetailsActivity.setCallPlanId(activity,data.getIntExtra("callPlanId", 0));
                PrivateMultiCountryPackageDetailsActivity.setOrderNo(activity,data.getLongExtra("orderNO", -1L));
                Logger.log("PrivatePackageDetailsActivity",
                        "EXTRA_PHONE_NUMBER : " + activity.getIntent().getStringExtra("phone_number")
                                + ", coupon : " + PrivateMultiCountryPackageDetailsActivity.getCoupon(activity));

                // A non-blank coupon ends the handling. The order status is forced to 2, the
                // coupon and payment id are reset, and an error dialog is shown. The result flag
                // and the orderStatus extra are never read on this path.
                if (!StringUtils.isBlank(PrivateMultiCountryPackageDetailsActivity.getCoupon(activity))) {
                    PrivateMultiCountryPackageDetailsActivity.setOrderStatus(activity,2);
                    PrivateMultiCountryPackageDetailsActivity.resetCoupon(activity);
                    PrivateMultiCountryPackageDetailsActivity.resetPaymentId(activity);
                    PrivateMultiCountryPackageDetailsActivity.showErrorDialog(activity, PrivateMultiCountryPackageDetailsActivity.getCoupon(activity)+"");
                    return;
                }
                // Status 5 restarts the renew in renew mode, or sets the param status to false for
                // a new purchase. The result check below still runs after that.
                PrivateMultiCountryPackageDetailsActivity.setOrderStatus(activity,data.getIntExtra("orderStatus", -1));
                if (PrivateMultiCountryPackageDetailsActivity.getOrderStatus(activity) == 5){
                    if (PrivateMultiCountryPackageDetailsActivity.isRenew(activity)){
                        PrivateMultiCountryPackageDetailsActivity.startRenew(activity);
                    }else {
                        PrivateMultiCountryPackageDetailsActivity.setParamStatus(activity,false);
                    }
                }

                Logger.log("PrivatePackageDetailsActivity", "test_errorCode : " + data.getBooleanExtra("result", false)+" = isRenew:"+PrivateMultiCountryPackageDetailsActivity.isRenew(activity));
                if (data.getBooleanExtra("result", false)) {
                    if(!PrivateMultiCountryPackageDetailsActivity.isRenew(activity)){ // a new purchase resets the payment id.
                        PrivateMultiCountryPackageDetailsActivity.resetPaymentId(activity);
                    }

                    // order status 1: ask for the phone numbers to be refreshed.
                    if (PrivateMultiCountryPackageDetailsActivity.getOrderStatus(activity) == 1) {
                        // In renew mode the number state is reset before the refresh broadcast,
                        // which is limited to this app's package.
                        if (PrivateMultiCountryPackageDetailsActivity.isRenew(activity)){
                            PrivateMultiCountryPackageDetailsActivity.resetNumberState(activity);
                        }
                        Intent intent = new Intent("ws.cysano.im.model.constant.REFRESH_PHONE_NUMBER");
                        intent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent);
                    } else if (PrivateMultiCountryPackageDetailsActivity.isRenew(activity) && PrivateMultiCountryPackageDetailsActivity.getOrderStatus(activity) == 0) {
                        PrivateMultiCountryPackageDetailsActivity.markFreeToPay(activity);
                        if(!StringUtils.isBlank(PrivateMultiCountryPackageDetailsActivity.getProductId(activity))){
                            if(PrivateMultiCountryPackageDetailsActivity.getProductId(activity).equals("CM_TRIAL_CALLINGPLAN")){
                                EventTracker.trackStub("freetopay_phonenumber");
                            }
                        }
                    }
                    // Every successful result refreshes the package info whatever the status; a
                    // failed result only hides loading.
                    PrivateMultiCountryPackageDetailsActivity.refreshPackageInfo(activity);
                } else {
                    activity.hideLoading();
                }
            }
        }
    }

}
