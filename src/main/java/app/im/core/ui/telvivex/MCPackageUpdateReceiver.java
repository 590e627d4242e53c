package app.im.core.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.StringUtils;
import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

/**
 * The package details screen's replies (command_tag 3) after a payment: the order's result, then
 * the balance with the new plan, then for a new number its settings, after which the number and
 * plan are recorded; a renewal goes back to the package selection.
 */
public class MCPackageUpdateReceiver extends BroadcastReceiver {
    public final PrivateMCPackageDetailsActivity activity;

    public MCPackageUpdateReceiver(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        String action = data.getAction();
        if ("ws.cysano.im.model.constant.WAIT_ALIPAY".equals(action)) {
            activity.hideLoading();
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            activity.finish();
        } else if (data.getIntExtra("command_tag", 0) != 3) {
            return;
        } else if ("ws.cysano.im.model.constant.GET_ORDER_RESULT".equals(action)) {
            activity.productId = data.getStringExtra("productId");
            activity.paymentId = data.getStringExtra("paymentId");
            activity.callPlanId = data.getIntExtra("callPlanId", 0);
            activity.tradeNo = data.getLongExtra("orderNO", -1L);
            String coupon = data.getStringExtra("coupon");
            if (!StringUtils.isBlank(coupon)) {
                activity.openInterimWithCoupon(coupon);
                return;
            }
            activity.payStatus = data.getIntExtra("orderStatus", -1);
            if (data.getBooleanExtra("result", false)) {
                activity.queryBalance();
            } else {
                activity.backToSelectPackage();
            }
        } else if ("ws.cysano.im.model.constant.RETURN_FOR_PAYPAL".equals(action)) {
            activity.queryBalance();
        } else if ("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS".equals(action)) {
            if (activity.isRenew) {
                activity.backToSelectPackage();
            } else {
                activity.savePhoneNumberSettings();
            }
        } else if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
            activity.completeOrder(data.getBooleanExtra("param_staus", false));
        }
    }
}
