/*
 * Reacts to broadcast results of the private-number confirm flow and drives the confirm activity's
 * next step from each one. A lock result routes to a trial purchase or to package selection, and a
 * trial result applies the number settings. An order result with command tag 2 finishes a rebind,
 * and an order-status result stores the order fields on the activity. The trial-started flag is
 * state shared across broadcasts: the package-details branch sets it, and the settings-result
 * branch reads it and clears it. Failure branches mostly show a toast and call hideLoading.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.analytics.NamedEventAnalytics;
import app.telvivex.db.MessageSender;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.client.core.model.message.content.DeliverRequest;
import app.util.Logger;
import app.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

public class ConfirmPhoneNumberReceiver extends BroadcastReceiver {

    public final PrivateConfirmPhoneNumberActivity activity;

    public ConfirmPhoneNumberReceiver(PrivateConfirmPhoneNumberActivity act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // Broadcasts that arrive while isActive() is false are dropped entirely, so no toast,
        // analytics event or navigation happens for them.
        if (!activity.isActive()) {
            return;
        }

        String action = data.getAction();
        if ("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER".equals(action)) {
            // This flag is read before the success check but used only on success. True sends the
            // flow to the trial purchase, and false sends it to package selection.
            boolean isFreeTrial = data.getBooleanExtra("phoneNumberIsFreeTrial", false);
            if (data.getBooleanExtra("lock_phone_number", false)) {
                // A success logs one of two events, chosen by whether the code bean is a special
                // number, then always logs the combined _ss_all event as well.
                if (PrivateConfirmPhoneNumberActivity.getCodeBean(activity).specialNumber) {
                    NamedEventAnalytics.logEvent("lock_vanity_number_request_ss");
                } else {
                    NamedEventAnalytics.logEvent("lock_phone_number_request_success");
                }
                NamedEventAnalytics.logEvent("lock_phone_number_request_ss_all");
                // The display name and primary flag are copied onto the code bean before
                // navigating, so the bean carries the current values into whichever step follows.
                PrivateConfirmPhoneNumberActivity.getCodeBean(activity).displayName = PrivateConfirmPhoneNumberActivity.getDisplayName(activity);
                PrivateConfirmPhoneNumberActivity.getCodeBean(activity).isPrimary = PrivateConfirmPhoneNumberActivity.isPrimaryOf(activity);
                if (isFreeTrial) {
                    // The trial path leaves the loading indicator shown; only the
                    // package-selection path below calls hideLoading.
                    PrivateConfirmPhoneNumberActivity.startTrialPurchaseOf(activity);
                } else {
                    // A country code of exactly 1 goes to package selection; any other value goes
                    // to the other-packages screen.
                    if (PrivateConfirmPhoneNumberActivity.getCodeBean(activity).countryCode == 1) {
                        PrivateConfirmPhoneNumberActivity.goToPackageSelectionOf(activity);
                    } else {
                        PrivateConfirmPhoneNumberActivity.goToOtherPackagesOf(activity);
                    }
                    activity.hideLoading();
                }
            } else {
                if (PrivateConfirmPhoneNumberActivity.getCodeBean(activity).specialNumber) {
                    // The failure event carries the errCode extra, which reads as -1 when the
                    // broadcast has none.
                    NamedEventAnalytics.logEventWithCode("lock_vanity_number_request_fail", data.getIntExtra("errCode", -1));
                } else {
                    NamedEventAnalytics.logEventWithCode("lock_phone_number_request_fail", data.getIntExtra("errCode", -1));
                }
                // Codes -2 and -1 map to the timeout toast, and -1 also covers a missing errCode.
                // Code 0 shows no toast, 660 shows the number-unavailable toast, and any other
                // code shows the generic server-failure toast. In every case the lock-fail dialog
                // and hideLoading follow the switch.
                switch (data.getIntExtra("errCode", -1)) {
                    case -2:
                    case -1:
                        Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        break;
                    case 660:
                        Toast.makeText(context, R.string.private_toast_phone_number_unavailable, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                        break;
                }
                PrivateConfirmPhoneNumberActivity.showLockFailDialogOf(activity);
                activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.TRIAL_PRIVATE_NUMBER".equals(action)) {
            // On success applyNumberSettingOf runs with the loading indicator still shown; only
            // the failure path hides it here.
            if (data.getBooleanExtra("result", false)) {
                PrivateConfirmPhoneNumberActivity.applyNumberSettingOf(activity);
            } else {
                Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                activity.hideLoading();
            }
        } else if ("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER".equals(action)) {
            // Only command tag 2 is handled. Any other tag, including a missing one read as 0,
            // falls through with nothing done and the loading state left as it is.
            switch (data.getIntExtra("command_tag", 0)) {
                case 2:
                    // A missing errCode reads as -1 and lands in default with the server-failure
                    // toast, unlike the lock branch where -1 shows the timeout toast.
                    switch (data.getIntExtra("errCode", -1)) {
                        case -2:
                            Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                            activity.hideLoading();
                            break;
                        case 0:
                            // Success needs both errCode 0 and result 0. Even then, a non-blank
                            // coupon extra is treated as a server failure and the rebind steps are
                            // skipped.
                            if (data.getIntExtra("result", -1) == 0) {
                                if (!StringUtils.isBlank(data.getStringExtra("coupon"))) {
                                    Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                                    activity.hideLoading();
                                } else {
                                    int callPlanId = data.getIntExtra("callPlanId", 0);
                                    Logger.log("PrivateConfirmPhoneNumberActivity", "has confirm rebind phonenumber:" + PrivateConfirmPhoneNumberActivity.getCodeBean(activity).phoneNumber + ", callplanid:" + callPlanId);
                                    // The plan row is looked up by the broadcast's callPlanId,
                                    // which is 0 when the extra is missing. A plan counts as a
                                    // gift only with giftFlag 1, a non-blank productId and a
                                    // giftSender above 0. In that case a deliver request for that
                                    // product is sent to the gift sender.
                                    Callplan cpn = TelviVexTable.getCallplanByPlanId(callPlanId);
                                    // if giftCallPlan , update msg with no msgId
                                    if (cpn != null && cpn.giftFlag == 1 && !StringUtils.isBlank(cpn.productId) && cpn.giftSender > 0) {
                                        Logger.log("PrivateConfirmPhoneNumberActivity", "giftCallPlan , update msg with no msgId , productId:" + cpn.productId + ", giftSender:" + cpn.giftSender);
                                        MessageSender.send(null, 1, "messageHigh", cpn.giftSender, new DeliverRequest().build(cpn.productId));
                                    }
                                    // delete the trial call plan
                                    TelviVexTable.deleteTrialCallPlan(String.valueOf(AppSession.getInstance().getUserId()), callPlanId);
                                    // clear the pending number
                                    AppSession.getInstance().setPendingPhoneNumber(null);
                                    // The close broadcast is limited to this app's package, so
                                    // only receivers inside the app get it.
                                    Intent close = new Intent("ws.cysano.im.model.constant.CLOSE_RESELECT_PHONE_NUMBER");
                                    close.setPackage(activity.getPackageName());
                                    activity.sendBroadcast(close);
                                    // After the close broadcast, the owned number is saved, the
                                    // number list and balance are requested, and the number
                                    // settings are applied, in that order. The loading indicator
                                    // is not hidden on this path.
                                    PrivateConfirmPhoneNumberActivity.saveOwnedNumberOf(activity);
                                    PrivateConfirmPhoneNumberActivity.requestNumberListOf(activity);
                                    PrivateConfirmPhoneNumberActivity.queryBalance(activity);
                                    PrivateConfirmPhoneNumberActivity.applyNumberSettingOf(activity);
                                }
                            } else {
                                Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                                activity.hideLoading();
                            }
                            break;
                        default:
                            Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
                            activity.hideLoading();
                            break;
                    }
                    break;
            }
        } else if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
            // Only command tag 2 reaches the trial check, but hideLoading below runs for every
            // SET_PRIVATE_NUMBER_PARAM broadcast whatever its tag.
            if (data.getIntExtra("command_tag", 0) == 2) {
                // If a trial was started, the param status (false when missing) goes to
                // triggerSavePurchase. The flag is then cleared, so the next settings result goes
                // to triggerManageNumber instead. Otherwise the status goes straight to
                // triggerManageNumber.
                if (PrivateConfirmPhoneNumberActivity.isTrialStarted(activity)) {
                    PrivateConfirmPhoneNumberActivity.triggerSavePurchase(activity, data.getBooleanExtra("param_staus", false));
                    PrivateConfirmPhoneNumberActivity.setTrialStarted(activity, false);
                } else {
                    PrivateConfirmPhoneNumberActivity.triggerManageNumber(activity, data.getBooleanExtra("param_staus", false));
                }
            }
            activity.hideLoading();
        } else if ("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS".equals(action)) {
            if (data.getIntExtra("command_tag", 0) == 2) {
                // Setting this flag routes the next SET_PRIVATE_NUMBER_PARAM result to
                // triggerSavePurchase; a number rebound to a gift plan is no trial and goes to manage number.
                Callplan plan = TelviVexTable.getCallplanByPlanId(activity.getIntent().getIntExtra("callPlanId", 0));
                // A missing callPlanId extra reads as 0. For example, a null lookup gives true and
                // giftFlag 0 gives true, while giftFlag 1 gives false.
                PrivateConfirmPhoneNumberActivity.setTrialStarted(activity, plan == null || plan.giftFlag == 0);
                PrivateConfirmPhoneNumberActivity.applyNumberSettingOf(activity);
            }
        } else if ("ws.cysano.im.model.constant.GET_ORDER_RESULT".equals(action)) {
            if (data.getIntExtra("command_tag", 0) == 2) {
                // The order fields land in the activity's public fields: productId goes to
                // productCode, paymentId to secondaryCode, orderNO to startTime and orderStatus to
                // bindStatus. Missing numbers read as 0 for callPlanId and -1 for the others.
                activity.productCode = data.getStringExtra("productId");
                activity.secondaryCode = data.getStringExtra("paymentId");
                activity.callPlanId = data.getIntExtra("callPlanId", 0);
                activity.startTime = data.getLongExtra("orderNO", -1L);
                activity.bindStatus = data.getIntExtra("orderStatus", -1);
                // Order status 5 calls triggerSavePurchase with false whatever the result flag
                // says. The result check below still runs afterwards either way.
                if (activity.bindStatus == 5) {
                    PrivateConfirmPhoneNumberActivity.triggerSavePurchase(activity, false);
                }
                // On success the owned number is saved, and status 1 also sends a refresh
                // broadcast limited to this app's package. On failure only the loading indicator
                // is hidden.
                if (data.getBooleanExtra("result", false)) {
                    PrivateConfirmPhoneNumberActivity.saveOwnedNumberOf(activity);
                    if (activity.bindStatus == 1) {
                        Intent refr = new Intent("ws.cysano.im.model.constant.REFRESH_PHONE_NUMBER");
                        refr.setPackage(activity.getPackageName());
                        activity.sendBroadcast(refr);
                    }
                } else {
                    activity.hideLoading();
                }
            }
        } else if ("action_get_random_free_trail_phone_number".equals(action)) {
            // This branch only reloads the activity's code bean; the loading state is not touched.
            PrivateConfirmPhoneNumberActivity.refreshCodeBeanOf(activity);
        }
    }

}
