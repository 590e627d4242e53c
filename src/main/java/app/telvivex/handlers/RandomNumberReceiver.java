/*
 * Receives the random-number broadcast for PrivateGetAPhoneNumberActivity. While the activity's
 * progress indicator is showing, a matching action hides it. Then either
 * PrivateMCRandomDirectConfirmActivity opens with the received CodeBean and the activity's country
 * code, or, if no bean came, the country code goes to openNewFlowFor.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateMCRandomDirectConfirmActivity;

public class RandomNumberReceiver extends BroadcastReceiver {
    public final PrivateGetAPhoneNumberActivity activity;

    public RandomNumberReceiver(PrivateGetAPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive when no progress is showing are dropped, so a late reply starts
        // nothing.
        if (!activity.isProgressShowing()) {
            return;
        }
        String action = intent.getAction();

        // Because equals is called on the constant, a null action does not throw.
        if ("ws.cysano.im.model.constant.GET_MC_RANDOM_PHONE_NUMBER".equals(action)) {
            activity.hideLoading();
            CodeBean codeBean = intent.getParcelableExtra("code_bean");
            if (codeBean != null) {
                Intent i = new Intent(activity, PrivateMCRandomDirectConfirmActivity.class);
                i.putExtra("code_bean", codeBean);
                i.putExtra("country_code", PrivateGetAPhoneNumberActivity.getCountryCode(activity));
                activity.startActivity(i);
            } else {
                PrivateGetAPhoneNumberActivity.openNewFlowFor(activity, PrivateGetAPhoneNumberActivity.getCountryCode(activity));
            }
        }
    }
}
