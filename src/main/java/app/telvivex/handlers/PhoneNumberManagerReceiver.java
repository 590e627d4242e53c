/*
 * Reloads the phone number list on the manager screen in response to broadcasts. A reselect action
 * always reloads. A my-numbers or package-details result reloads only when its result extra is
 * true, the activity has not used a coupon, and its command tag is not 2.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

public class PhoneNumberManagerReceiver extends BroadcastReceiver {
    public final PrivatePhoneNumberManagerActivity activity;

    public PhoneNumberManagerReceiver(PrivatePhoneNumberManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ws.cysano.im.model.constant.GET_MY_PRIVATE_NUMBERS".equals(action) || "ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS".equals(action)) {
            // A missing result counts as false and a missing command tag as 0, so a result
            // broadcast without a result extra never reloads.
            if (intent.getBooleanExtra("result", false) && !PrivatePhoneNumberManagerActivity.isCouponUsed(activity) && 2 != intent.getIntExtra("command_tag", 0)) {
                PrivatePhoneNumberManagerActivity.reloadData(activity);
            }
        } else if ("ws.cysano.im.model.constant.RESELECT_PHONE_NUMBER".equals(action)) {
            PrivatePhoneNumberManagerActivity.reloadData(activity);
        }
    }
}
