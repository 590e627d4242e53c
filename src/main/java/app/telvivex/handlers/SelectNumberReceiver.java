/*
 * Handles the broadcasts for the private number selection screen: search results, number checks,
 * orders and a set-param result. A successful search hands the session's code list to
 * SearchTaskRunner on a new thread. A failed search clears the list and shows a tip and a toast
 * chosen by errCode. A passed check moves on to the confirm screen. A successful order closes the
 * reselect screen and has the activity save, reload, query the balance and apply settings, and a
 * set-param result with command 6 opens the interim screen.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.NamedEventAnalytics;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

public class SelectNumberReceiver extends BroadcastReceiver {
    public final PrivateSelectPhoneNumberActivity activity;

    public SelectNumberReceiver(PrivateSelectPhoneNumberActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the activity is not active are dropped whole, so the
        // loading indicator is not hidden for them either.
        if(!activity.isActive()) {
            return;
        }

        String action = intent.getAction();
        if ("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER"
                .equals(action)) {
            // Any search result turns off the search-from-list flag and makes the adapter's rows
            // unselectable, before result is read.
            PrivateSelectPhoneNumberActivity.setSearchFromList(activity, false);
            PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(activity).setSelectable(false);

            boolean result = intent.getBooleanExtra("result", false);
            if (result) {
            	// Results come from the session's telviVexCodes, not the intent.
            	// SearchTaskRunner removes saved numbers from this same list on its own thread.
            	List codeBeanList = AppSession.getInstance().telviVexCodes;
                // A null or empty session list only logs the trimmed search text, and only if the
                // code field exists. The list on screen is left unchanged.
                if(null == codeBeanList || codeBeanList.isEmpty()) {
                	if(PrivateSelectPhoneNumberActivity.getCodeEditText(activity)!=null){
                		 Analytics.logEvent(activity, "Private Number", "Private Number Search Empty", PrivateSelectPhoneNumberActivity.getCodeEditText(activity).getText().toString().trim(), 0);
                	}
                } else {
                    Analytics.logEvent(activity, "Private Number", "search_phone_number_have_number", null, 0);
                    new Thread(new SearchTaskRunner(this, intent, codeBeanList)).start();
                }
            } else {
            	// 私密电话搜索失败的burn点
				Analytics.logEvent(activity, "Private Number", "私密号码—搜索号码error", null, 0);
                // On failure, the tip shows the search area code, the number list and search
                // button are hidden, and the adapter is given an empty map.
                PrivateSelectPhoneNumberActivity.invokeUpdateTipView(activity, true, false, PrivateSelectPhoneNumberActivity.getSearchAreaCode(activity) + "");
                PrivateSelectPhoneNumberActivity.getPhoneLayout(activity).setVisibility(View.GONE);
                PrivateSelectPhoneNumberActivity.getSearchButton(activity).setVisibility(View.GONE);
                PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(activity).setData(new LinkedHashMap<CodeBean, Boolean>());
                NamedEventAnalytics.logView("search_number_view");
                if(PrivateSelectPhoneNumberActivity.getPhoneNumberAdapter(activity).isEmpty()) {
                	PrivateSelectPhoneNumberActivity.getCodeTextView(activity).setText(R.string.private_no_search_country_code);
                }
                PrivateSelectPhoneNumberActivity.invokeSetSwitchVisible(activity, false);
                // errCode picks the toast. -1, which is also the value when the extra is missing,
                // and -2 mean timeout; 0 shows no toast; 1 and any other code report the number as
                // unavailable.
                int error = intent.getIntExtra("errCode", -1);
                switch (error) {
                    case -1:
                    case -2:
						// 私密电话搜索Timeout的burn点
						Analytics.logEvent(activity, "Private Number", "私密号码—搜索号码TimeOut", null, 0);
                        Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        break;
                    case 1:
                    default:
                        Toast.makeText(context, R.string.private_toast_phone_number_unavailable,
                                Toast.LENGTH_LONG).show();
                }
            }
        } else if ("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER"
                .equals(action)) {
            activity.hideLoading();
            // The loading indicator is hidden here before the result is handled, and again at the
            // end of onReceive.
            boolean c_result = intent.getBooleanExtra("result", false);
            if (c_result) {
                NamedEventAnalytics.logEvent("check_phone_number_request_ss");
                PrivateSelectPhoneNumberActivity.invokeGoToConfirmActivity(activity);
            } else {
                // errCode is read twice with the same default. The toast rule matches the search
                // failure: -1 or -2 mean timeout, 0 shows nothing, and anything else means
                // unavailable.
                NamedEventAnalytics.logEventWithCode("check_phone_number_request_fail", intent.getIntExtra("errCode", -1));
                int c_error = intent.getIntExtra("errCode", -1);
                switch (c_error) {
                    case -1:
                    case -2:
                        Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        break;
                    case 1:
                    default:
                        Toast.makeText(context, R.string.private_toast_phone_number_unavailable,
                                Toast.LENGTH_LONG).show();
                }
            }
        } else if ("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER"
                .equals(action)) {
            int cmd = intent.getIntExtra("command_tag", 0);
            // Order results are handled only for command_tag 6. Any other tag goes straight on to
            // hiding the loading indicator.
            if (cmd == 6) {
                int error = intent.getIntExtra("errCode", -1);
                switch (error) {
                    case -1:
                    case -2:
                        Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        // Success clears the pending number and tells the reselect screen to
                        // close. setPackage limits that broadcast to this app's own package.
                        AppSession.getInstance().setPendingPhoneNumber(null);
                        // 关闭重新选号的界面
                        Intent clickIntent = new Intent("ws.cysano.im.model.constant.CLOSE_RESELECT_PHONE_NUMBER");
                        clickIntent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(clickIntent);
                        
                        // 保存进数据库
                        PrivateSelectPhoneNumberActivity.invokeSavePhoneNumber(activity);
                        // 重新加载电话号码列表
                        PrivateSelectPhoneNumberActivity.invokeLoadPhoneNumberList(activity);
                        // 提交订单成功后, 刷新余额
                        PrivateSelectPhoneNumberActivity.invokeQueryBalance(activity);
                        
                        PrivateSelectPhoneNumberActivity.invokeApplyTelviVexSetting(activity);
                        // Returns before the final hideLoading, so the loading indicator is not
                        // hidden here after a successful order.
                        return;
                    // Codes 638, 631 and 641 each have their own toast. Any other code, apart from
                    // -1, -2 and 0, shows the server failure toast.
                    case 638:
                        Toast.makeText(context, R.string.private_toast_no_coupon, Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 631:
                        Toast.makeText(context, R.string.private_toast_no_freechance,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 641:
                        Toast.makeText(context, R.string.private_toast_change_failed,
                                Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, R.string.private_toast_server_failure,
                                Toast.LENGTH_LONG).show();
                }
            }
        } else if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"
                .equals(action)) {
            int cmd = intent.getIntExtra("command_tag", 0);
            // Only command 6 is handled here. The interim screen gets the param_staus extra, which
            // is false when absent.
            if (cmd == 6) {
                PrivateSelectPhoneNumberActivity.invokeGoToInterimActivity(activity,
                        intent.getBooleanExtra("param_staus", false));
            }
        }

        activity.hideLoading();
    }
}
