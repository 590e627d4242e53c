/*
 * Handles taps on rows and refill buttons of the private number manager list. With no network it
 * shows an error alert instead. Otherwise the status of the phone number bean stored on the tapped
 * view picks the action: details screen, renewal, status message, order info, call-plan interim
 * screen or gift result. Each action is handed to static helpers on the manager activity.
 */
package app.telvivex.handlers;

import android.content.Intent;
import android.view.View;

import app.analytics.Analytics;
import app.model.AppSession;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.util.ActivityChecks;
import app.util.Logger;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.PrivateInterimActivity;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

/**
 * 处理点击对应号码项的响应
 */
public class PhoneNumberManagerClickListener implements View.OnClickListener {
    public final PrivatePhoneNumberManagerActivity activity;

    public PhoneNumberManagerClickListener(PrivatePhoneNumberManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both view ids are gated on network availability. With no network, a tap only shows an
        // alert whose single OK button has no listener.
        if (AppSession.getInstance().networkAvailable) {
            switch (v.getId()) {
                case R.id.ll_bg: {
                    // The bean is read from a tag keyed by the view's own id. The list must have
                    // called setTag with that same id and the bean on this view before it can be
                    // tapped.
                    PhoneBean phoneBean = (PhoneBean) v.getTag(v.getId());

                    switch(phoneBean.status){
                    case 0:
                        // A status-0 number with a positive expire time opens its details under
                        // request code 0. With an expire time of 0 or less it is renewed only if
                        // renewable; otherwise the tap does nothing.
                        if (phoneBean.expireTime>0) {
                            Intent i = new Intent(activity, PrivatePhoneNumberDetailsActivity.class);
                            i.putExtra("phone_number", phoneBean.phoneNumber);
                            activity.startActivityForResult(i, 0);
                        }
                        else{
                            if (phoneBean.renewable) {
                            	PrivatePhoneNumberManagerActivity.onRenewClick(activity, phoneBean);
                            }
                        }
                        break;
                    case 1:
                    case 5:
                        ActivityChecks.showStatusMessage(activity, phoneBean.statusMessage);
                        break;
                    case 2:
                    case 9:
                    case 10:
                    case 11:
                        PrivatePhoneNumberManagerActivity.openOrderInfo(activity, phoneBean);
                        break;
                    // Statuses 3 and 6, and any status not listed here, ignore the row tap.
                    case 3:
                        break;
                    case 4:
                    	PrivatePhoneNumberManagerActivity.onRenewClick(activity, phoneBean);
                        // 续订
                        break;
                    case 6:
                        break;
                    case 7:
                        // The call plan is looked up by the user id as a string plus the bean's
                        // phone number. When none is stored, the tap only logs and nothing opens.
                        Callplan callplan = TelviVexTable.queryCallplan(AppSession.getInstance().getUserId() + "",
                                phoneBean.phoneNumber);

                        if (callplan == null) {
                            Logger.info("PrivatePhoneNumberManagerActivity",
                                    (AppSession.getInstance().getUserId()) + ", without callplan, phoneBean.phoneNumber: "
                                            + phoneBean.phoneNumber + ", KexinData.getInstance().getCouponId():"
                                            + AppSession.getInstance().getCouponId());
                            break;
                        }
                        // The interim screen takes the number and plan id from the stored call
                        // plan, but the country code from the bean.
                        Intent in = new Intent(activity, PrivateInterimActivity.class);
                        in.putExtra("coupon", AppSession.getInstance().getCouponId());
                        in.putExtra("phone_number", callplan.phoneNum);
                        in.putExtra("callPlanId", callplan.planId);
                        in.putExtra("country_code", phoneBean.countryCode);
                        activity.startActivity(in);
                        break;
                    case 8:
                    	// Passes the activity's current failure count along with the bean.
                    	PrivatePhoneNumberManagerActivity.handleGiftResult(activity, phoneBean, PrivatePhoneNumberManagerActivity.getFailureCount(activity));
                    default:
                        break;
                    }

                    break;
                }
                case R.id.tv_refill: {
                    Analytics.logEvent(activity, "private_number_refill", "manager page click refill",
                            null, 0);
                    PhoneBean _phoneBean = (PhoneBean) v.getTag(v.getId());
                    // Refill opens order info for statuses 2, 9, 10 and 11, the same set the row
                    // tap uses. It renews for every other status, including 3 and 6, which the row
                    // tap ignores.
                    if (2 == _phoneBean.status || 9 == _phoneBean.status || 10 == _phoneBean.status || 11 == _phoneBean.status)  {
                        PrivatePhoneNumberManagerActivity.openOrderInfo(activity, _phoneBean);
                    } else {
                    	PrivatePhoneNumberManagerActivity.onRenewClick(activity, _phoneBean);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
            dialog.setTitle(R.string.net_error_title);
            dialog.setMessage(R.string.net_error2);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.show();
        }
    }
}
