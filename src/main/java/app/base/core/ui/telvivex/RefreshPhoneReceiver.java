package app.base.core.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.client.core.model.payment.CreditCardDiscount;
import app.util.StringUtils;
import ws.cysano.im.ui.telvivex.PrivateRenewDetailActivity;

/**
 * The renewal screen's replies (command_tag 5): the order of the renewed plan is recorded on the
 * number, and the plans the balance brings are shown; the card discount is kept for the card
 * purchase.
 */
public class RefreshPhoneReceiver extends BroadcastReceiver {
    public final PrivateRenewDetailActivity activity;

    public RefreshPhoneReceiver(PrivateRenewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();
        if ("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX".equals(action)) {
            if (data.getIntExtra("errCode", -1) == 0) {
                activity.creditCardDiscount = (CreditCardDiscount) data.getSerializableExtra("CreditCardDiscount");
            }
        } else if ("ws.cysano.im.model.constant.WAIT_ALIPAY".equals(action)) {
            activity.hideLoading();
        } else if (data.getIntExtra("command_tag", 0) != 5) {
            return;
        } else if ("ws.cysano.im.model.constant.RETURN_FOR_PAYPAL".equals(action)) {
            activity.refreshPackageAfterPurchase();
        } else if ("ws.cysano.im.model.constant.GET_ORDER_RESULT".equals(action)) {
            activity.callPlanId = data.getIntExtra("callPlanId", 0);
            activity.phoneStatus = data.getIntExtra("orderStatus", -1);
            activity.updateTime = data.getLongExtra("orderNO", -1L);
            String coupon = data.getStringExtra("coupon");
            if (!StringUtils.isEmpty(coupon)) {
                activity.openInterimActivity(coupon);
            } else if (data.getBooleanExtra("result", false)) {
                activity.savePhoneBean();
            } else {
                activity.removeExpiredPhone();
                activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS".equals(action)) {
            activity.hideLoading();
            if (activity.needToFinish) {
                activity.setResult(PrivateRenewDetailActivity.RESULT_OK);
                activity.finish();
            } else {
                activity.refreshPackageViews();
            }
        }
    }
}
