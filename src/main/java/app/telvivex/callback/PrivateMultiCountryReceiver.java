/*
 * Turns number-request result broadcasts into screen updates for the multi-country selection
 * screen. It handles five actions: fetching orderable numbers, checking a number, ordering or
 * rebinding one, setting number parameters and locking a number. A fetched list goes to
 * TelviVexOrderRunnable on a new thread, which posts back to the activity's handler. Successful
 * orders clear the pending number, broadcast a close signal, and have the activity store the
 * swapped number and refresh its list, balance and settings. Failures are reported by toasts
 * chosen from the error code.
 */
package app.telvivex.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.telvivex.db.MessageSender;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.client.core.model.message.content.DeliverRequest;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;

public class PrivateMultiCountryReceiver extends BroadcastReceiver {
    public final PrivateMultiCountrySelectNumberNewFlowActivity activity;

    public PrivateMultiCountryReceiver(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int errCode;
        // Broadcasts are ignored unless the activity reports a pending request, except that a
        // fetch result is always processed.
        if (PrivateMultiCountrySelectNumberNewFlowActivity.checkRequestPending(activity) || "ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER".equals(action)) {
            if ("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER".equals(action)) {
                activity.hideLoading();
                // The pending lock is released before the result is examined, on success and
                // failure alike.
                PrivateMultiCountrySelectNumberNewFlowActivity.setPendingLock(activity, false);
                Logger.info("PrivateMultiCountrySelectNumberNewFlowActivity","ACTION_GET_ORDER_PRIVATE_NUMBER result:" + intent.getBooleanExtra("result", false));
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    List list = AppSession.getInstance().telviVexCodes;
                    Logger.info("PrivateMultiCountrySelectNumberNewFlowActivity","ACTION_GET_ORDER_PRIVATE_NUMBER codes:" + list);
                    // A null list and an empty list both show an empty adapter instead of starting
                    // the worker.
                    if (list == null || list.isEmpty()) {
                        ArrayList<CodeBean> emptyList = new ArrayList<CodeBean>();
                        activity.adapter.setCodes(emptyList);
                    } else {
                        // Filling the list is left to TelviVexOrderRunnable on a new thread, which
                        // reads the free-chance extra and posts back to the activity's handler.
                        PrivateMultiCountrySelectNumberNewFlowActivity.setVanityAvailable(activity, true);
                        (new Thread(new TelviVexOrderRunnable(this, intent, list))).start();
                    }
                } else {
                    ArrayList<CodeBean> emptyList = new ArrayList<CodeBean>();
                    activity.adapter.setCodes(emptyList);
                    errCode = intent.getIntExtra("errCode", -1);
                    // Error -1 (also the default when the extra is absent) and -2 give the timeout
                    // toast, 0 gives no toast, and any other code reports the number as
                    // unavailable.
                    if (errCode == -2 || errCode == -1) {
                        Toast.makeText(context, R.string.timeout_content, 1).show();
                    } else if (errCode != 0) {
                        Toast.makeText(context, R.string.private_toast_phone_number_unavailable, 1).show();
                    }
                }
            } else if ("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER".equals(action)) {
                activity.hideLoading();
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    // A successful check moves straight on to package selection.
                    PrivateMultiCountrySelectNumberNewFlowActivity.openSelectPackage(activity);
                } else {
                    errCode = intent.getIntExtra("errCode", -1);
                    if (errCode == -2 || errCode == -1) {
                        Toast.makeText(context, R.string.timeout_content, 1).show();
                    } else if (errCode != 0) {
                        Toast.makeText(context, R.string.private_toast_phone_number_unavailable, 1).show();
                    }
                }
            } else if ("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER".equals(action)) {
                // command_tag 6 and 2 take different routes below; any other tag, or a missing one
                // read as 0, only reaches the final hideLoading.
                if (intent.getIntExtra("command_tag", 0) == 6) {
                    errCode = intent.getIntExtra("errCode", -1);
                    if (errCode == -2 || errCode == -1) {
                        Toast.makeText(context, R.string.timeout_content, 1).show();
                    } else if (errCode != 0) {
                        // Known order errors map to specific toasts: 641 change failed, 631 no
                        // free chance, 638 no coupon; any other non-zero code is a server failure.
                        if (errCode == 641) {
                            Toast.makeText(context, R.string.private_toast_change_failed, 1).show();
                        } else if (errCode == 631) {
                            Toast.makeText(context, R.string.private_toast_no_freechance, 1).show();
                        } else if (errCode == 638) {
                            Toast.makeText(context, R.string.private_toast_no_coupon, 1).show();
                        } else {
                            Toast.makeText(context, R.string.private_toast_server_failure, 1).show();
                        }
                    } else {
                        // On success the pending number is cleared, the reselect screen is told to
                        // close, and the activity stores and refreshes; the early return skips the
                        // trailing hideLoading.
                        AppSession.getInstance().setPendingPhoneNumber((String) null);
                        Intent intent2 = new Intent("ws.cysano.im.model.constant.CLOSE_RESELECT_PHONE_NUMBER");
                        // Setting the package limits the close broadcast to this app.
                        intent2.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent2);
                        PrivateMultiCountrySelectNumberNewFlowActivity.storeSwappedNumber(activity);
                        PrivateMultiCountrySelectNumberNewFlowActivity.requestTelviVexList(activity);
                        PrivateMultiCountrySelectNumberNewFlowActivity.requestBalance(activity);
                        PrivateMultiCountrySelectNumberNewFlowActivity.applySetting(activity);
                        return;
                    }
                } else if (intent.getIntExtra("command_tag", 0) == 2) {
                    errCode = intent.getIntExtra("errCode", -1);
                    // For tag 2 only -2 is a timeout; -1 here falls into the server-failure toast,
                    // unlike the other branches.
                    if (errCode != -2) {
                        if (errCode != 0) {
                            Toast.makeText(context, R.string.private_toast_server_failure, 1).show();
                            activity.hideLoading();
                        } else {
                            // The result extra is read as an int and must also be 0 for the rebind
                            // to go on.
                            errCode = intent.getIntExtra("result", -1);
                            if (errCode != 0) {
                                Toast.makeText(context, R.string.private_toast_server_failure, 1).show();
                                activity.hideLoading();
                            } else {
                                String coupon = intent.getStringExtra("coupon");
                                // Only an empty coupon continues the rebind; a non-empty coupon is
                                // shown as a server failure.
                                if (StringUtils.isEmpty(coupon)) {
                                    // callPlanId defaults to 0 when the extra is missing and is
                                    // widened to long for the table lookups.
                                    int topUpCallPlanId = intent.getIntExtra("callPlanId", 0);
                                    Logger.info("PrivateMultiCountrySelectNumberNewFlowActivity","has confirm rebind phonenumber:" + PrivateMultiCountrySelectNumberNewFlowActivity.getSelectedCode(activity).phoneNumber + ", callplanid:" + topUpCallPlanId);
                                    long callPlanId = topUpCallPlanId;
                                    Callplan callPlan = TelviVexTable.getCallplanByPlanId(callPlanId);
                                    if (callPlan != null) {
                                        // A plan flagged as a gift, with a product id and a
                                        // positive sender, sends a delivery message to that sender
                                        // before the trial plan is removed.
                                        if (callPlan.giftFlag == 1 && !StringUtils.isEmpty(callPlan.productId) && callPlan.giftSender > 0) {
                                            Logger.info("PrivateMultiCountrySelectNumberNewFlowActivity","giftCallPlan , update msg with no msgId , productId:" + callPlan.productId + ", giftSender:" + callPlan.giftSender);
                                            MessageSender.send(null, 1, "messageHigh", callPlan.giftSender, (new DeliverRequest()).build(callPlan.productId));
                                        }
                                    }
                                    String id = String.valueOf(AppSession.getInstance().getUserId());
                                    // Removes the current user's trial plan with the same plan id.
                                    TelviVexTable.deleteTrialCallPlan(id, callPlanId);
                                    // This is the same completion sequence as the tag 6 path, but
                                    // with no early return, so the trailing hideLoading also runs.
                                    AppSession.getInstance().setPendingPhoneNumber((String) null);
                                    Intent intent2 = new Intent("ws.cysano.im.model.constant.CLOSE_RESELECT_PHONE_NUMBER");
                                    intent2.setPackage(activity.getPackageName());
                                    activity.sendBroadcast(intent2);
                                    PrivateMultiCountrySelectNumberNewFlowActivity.storeSwappedNumber(activity);
                                    PrivateMultiCountrySelectNumberNewFlowActivity.requestTelviVexList(activity);
                                    PrivateMultiCountrySelectNumberNewFlowActivity.requestBalance(activity);
                                    PrivateMultiCountrySelectNumberNewFlowActivity.applySetting(activity);
                                } else {
                                    Toast.makeText(context, R.string.private_toast_server_failure, 1).show();
                                    activity.hideLoading();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, R.string.timeout_content, 1).show();
                        activity.hideLoading();
                    }
                }
            } else if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
                // Only tags 6 and 2, the same ones the order path handles, save the parameter
                // status and open the interim screen.
                if (intent.getIntExtra("command_tag", 0) == 6 || intent.getIntExtra("command_tag", 0) == 2) {
                    boolean paramStatus = intent.getBooleanExtra("param_staus", false);
                    PrivateMultiCountrySelectNumberNewFlowActivity.saveAndOpenInterim(activity, paramStatus);
                }
            } else {
                boolean locked;
                if ("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER".equals(action)) {
                    locked = intent.getBooleanExtra("lock_phone_number", false);
                    if (locked) {
                        // On a successful lock, the selected code takes the activity's current
                        // display name and primary flag before package selection opens.
                        PrivateMultiCountrySelectNumberNewFlowActivity.getSelectedCode(activity).displayName = PrivateMultiCountrySelectNumberNewFlowActivity.getDisplayName(activity);
                        PrivateMultiCountrySelectNumberNewFlowActivity.getSelectedCode(activity).primaryFlag = PrivateMultiCountrySelectNumberNewFlowActivity.getPrimaryFlag(activity);
                        PrivateMultiCountrySelectNumberNewFlowActivity.openSelectPackage(activity);
                    } else {
                        int lockErrCode = intent.getIntExtra("errCode", -1);
                        // Lock errors use the same timeout rule, 660 reports the number
                        // unavailable, and other non-zero codes report a server failure;
                        // showLockFail runs for every failed lock, even with error 0.
                        if (lockErrCode == -2 || lockErrCode == -1) {
                            Toast.makeText(context, R.string.timeout_content, 1).show();
                        } else if (lockErrCode != 0) {
                            if (lockErrCode == 660) {
                                Toast.makeText(context, R.string.private_toast_phone_number_unavailable, 1).show();
                            } else {
                                Toast.makeText(context, R.string.private_toast_server_failure, 1).show();
                            }
                        }
                        PrivateMultiCountrySelectNumberNewFlowActivity.showLockFail(activity);
                    }
                    activity.hideLoading();
                }
            }
            // Every branch that does not return ends here, so the loading indicator is hidden even
            // for actions no branch matched.
            activity.hideLoading();
        }
    }
}
