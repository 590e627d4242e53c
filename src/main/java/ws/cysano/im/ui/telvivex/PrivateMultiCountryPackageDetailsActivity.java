package ws.cysano.im.ui.telvivex;

import android.content.Intent;
import android.os.Bundle;

import app.client.core.model.payment.CreditCardDiscount;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.telvivex.handlers.PackageDetailsButtonListener;
import app.telvivex.handlers.PackageDetailsClickListener;
import app.telvivex.handlers.PackageDetailsReceiver;
import ws.cysano.cmn.R;

/**
 * A plan of a UK number: the multi-country package details, bought as PrivateMCPackageDetailsActivity
 * buys; its buy button, its rates entry and its order's replies go through its own listeners
 * (PackageDetailsClickListener, PackageDetailsButtonListener, PackageDetailsReceiver).
 */
public class PrivateMultiCountryPackageDetailsActivity extends PrivateMCPackageDetailsActivity {
    public String coupon;
    public CreditCardDiscount creditCardDiscount;

    {
        updateReceiver = new PackageDetailsReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_buy_package).setOnClickListener(new PackageDetailsClickListener(this));
        findViewById(R.id.common_title_right_question_rl).setOnClickListener(new PackageDetailsButtonListener(this));
    }

    /** The plan's details: the calling rates of the countries it reaches. */
    public static void onDetailsClick(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.startActivity(new Intent(activity, PrivateMultiCountryCallingRatesActivity.class));
    }

    public static void onBuyClick(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.startPayment();
    }

    /** Card and PayPal are the one-time payment's ways. */
    public static void purchaseByCard(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.openPopupPayment();
    }

    public static void purchaseByPaypal(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.openPopupPayment();
    }

    /** Nothing is paid: the screen waits for another payment. */
    public static void cancelOrder(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.isPayPending = false;
        activity.hideLoading();
    }

    public static void setCreditCardDiscount(PrivateMultiCountryPackageDetailsActivity activity, CreditCardDiscount discount) {
        activity.creditCardDiscount = discount;
    }

    public static boolean isRenew(PrivateMultiCountryPackageDetailsActivity activity) {
        return activity.isRenew;
    }

    /** The renewed plan is in the balance: back to the plans, which close. */
    public static void startRenew(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.backToSelectPackage();
    }

    /** The new number's plan is in the balance: its settings are stored next. */
    public static void startNewPurchase(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.savePhoneNumberSettings();
    }

    public static void returnFromPaypal(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.queryBalance();
    }

    /** The number's settings are stored (or not): the number and its plan are recorded. */
    public static void setParamStatus(PrivateMultiCountryPackageDetailsActivity activity, boolean status) {
        activity.completeOrder(status);
    }

    public static void setCoupon(PrivateMultiCountryPackageDetailsActivity activity, String coupon) {
        activity.coupon = coupon;
    }

    public static String getCoupon(PrivateMultiCountryPackageDetailsActivity activity) {
        return activity.coupon;
    }

    public static void resetCoupon(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.coupon = null;
    }

    public static void setProductId(PrivateMultiCountryPackageDetailsActivity activity, String productId) {
        activity.productId = productId;
    }

    public static String getProductId(PrivateMultiCountryPackageDetailsActivity activity) {
        return activity.productId;
    }

    public static void setPaymentId(PrivateMultiCountryPackageDetailsActivity activity, String paymentId) {
        activity.paymentId = paymentId;
    }

    public static void resetPaymentId(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.paymentId = null;
    }

    public static void setCallPlanId(PrivateMultiCountryPackageDetailsActivity activity, int callPlanId) {
        activity.callPlanId = callPlanId;
    }

    public static void setOrderNo(PrivateMultiCountryPackageDetailsActivity activity, long orderNo) {
        activity.tradeNo = orderNo;
    }

    public static void setOrderStatus(PrivateMultiCountryPackageDetailsActivity activity, int status) {
        activity.payStatus = status;
    }

    public static int getOrderStatus(PrivateMultiCountryPackageDetailsActivity activity) {
        return activity.payStatus;
    }

    public static void showErrorDialog(PrivateMultiCountryPackageDetailsActivity activity, String message) {
        activity.hideLoading();
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.info);
        builder.setMessageText(message);
        builder.setSingleButton(R.string.ok, null);
        builder.show();
    }

    /** A renewed number is taken again: its time of taking is cleared. */
    public static void resetNumberState(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.clearPhoneGetTime();
    }

    /** A trial plan renewed by payment: the number's trial plan takes the paid plan. */
    public static void markFreeToPay(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.saveCallPlan();
    }

    public static void refreshPackageInfo(PrivateMultiCountryPackageDetailsActivity activity) {
        activity.queryBalance();
    }
}
