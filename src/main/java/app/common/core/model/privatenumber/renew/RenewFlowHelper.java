package app.common.core.model.privatenumber.renew;

import android.app.Activity;
import android.content.Intent;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

/**
 * Renews a number whose plan is a subscription: the plan screen opens to renew the number with the
 * plan chosen there. The intent carries the number ("phone_number", "code_bean").
 */
public class RenewFlowHelper {

    public static void startRenew(Activity activity, CodeBean codeBean, String phoneNumber, Intent intent) {
        intent.setClass(activity, PrivateSelectPackageActivity.class);
        intent.putExtra("phone_number", phoneNumber);
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("is_renew", true);
        activity.startActivity(intent);
    }
}
