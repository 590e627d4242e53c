/*
 * Handles the broadcasts that follow locking, ordering and binding a private phone number for a
 * BasePrivateActivity. Each result becomes local table writes, native client calls, and the next
 * screen or dialog. The owner must first store the number and its name and primary choice through
 * one of the setup methods. onReceive then ignores everything while the activity is inactive, and
 * acts only on broadcasts whose command tag matches commandTag2 (the static commandTag for lock
 * results). A successful lock leads to the pay or package screen. Order and param results save a
 * PhoneBean through finishOrderBinding or bindManagedNumber, depending on preferBind, and offer
 * the renew dialog. Order fields stored by one broadcast are read by later steps in the same
 * object.
 */
package ws.cysano.im.ui.privatenumber;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.telvivex.db.MessageSender;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.client.core.model.message.content.DeliverRequest;
import app.payment.android.AndroidPaySubsManager;
import app.payment.android.CanBuyProductIds;
import app.main.core.model.privatenumber.ActionNames;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.telvivex.handlers.AfterBuyFinishListener;
import app.telvivex.handlers.AfterBuyFirstClickListener;
import app.telvivex.handlers.AfterBuySecondClickListener;
import app.telvivex.handlers.InitDataReceiverClickListener;
import lib.app.core.ui.widget.ThreeChoiceDialog;
import app.main.core.util.AppEnvironment;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivateInterimActivity;
import ws.cysano.im.ui.telvivex.PrivatePackageDetailsActivity;

/**
 * Holds the state of one buy-or-lock flow for its activity; the dialog listeners it creates are
 * each handed this same instance.
 */
public class InitPhoneNumberDataAfterBuyReceiver extends BroadcastReceiver {
    /**
     * The number being bought; most handlers dereference it without a null check, so a setup
     * method must have supplied it before the first matching broadcast.
     */
    public CodeBean codeBean;
    /**
     * Body text of the renew dialog shown after a binding.
     */
    public String dialogMessage;
    /**
     * Tag of this instance's request; incoming tags are compared against it, and it is also sent
     * with the setting call and to the pay screen.
     */
    public int commandTag2;
    /**
     * Selects finishOrderBinding (true) or bindManagedNumber (false) whenever a binding result
     * arrives.
     */
    public boolean preferBind = true;
    public String displayName;
    /**
     * Whether the number should become primary; copied into codeBean on a successful lock, or when
     * a binding result passes true.
     */
    public boolean primaryFlag;
    /**
     * Order details from the last GET_ORDER_RESULT broadcast, kept so that finishOrderBinding,
     * createTrialCallPlan and openInterimActivity can read them later.
     */
    public long orderNo;
    public int orderStatus;
    public String productId;
    public String paymentId;
    public BasePrivateActivity activity;
    public String coupon;
    public int callPlanId;
    /**
     * Forwarded unchanged to the pay screen by openPayActivity.
     */
    public boolean showSubsBuyAgainDialog = false;

    /**
     * Static, so one value is shared by every instance; a lock result is handled only when it
     * equals this instance's commandTag2.
     */
    public static int commandTag;

    public InitPhoneNumberDataAfterBuyReceiver(BasePrivateActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes defaults from the table. primaryFlag becomes true only when
     * TelviVexTable.hasPrimaryFlag() returns false, so a user without a flagged number gets the
     * new one as primary.
     */
    public void setupBuyData(CodeBean codeBean, String dialogMessage, int commandTag2, boolean pBind) {
        this.codeBean = codeBean;
        this.dialogMessage = dialogMessage;
        this.displayName = TelviVexTable.getPrivateDisplayName();
        this.primaryFlag = !TelviVexTable.hasPrimaryFlag();
        this.commandTag2 = commandTag2;
        this.preferBind = pBind;
    }

    /**
     * Same as setupBuyData, but the display name and primary choice come from the caller instead
     * of the table.
     */
    public void setupBuyDataWithDisplay(CodeBean codeBean, String dialogMessage, String display, boolean primary, int commandTag2, boolean pBind) {
        this.codeBean = codeBean;
        this.dialogMessage = dialogMessage;
        this.displayName = display;
        this.primaryFlag = primary;
        this.commandTag2 = commandTag2;
        this.preferBind = pBind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops every broadcast once the owning activity is inactive, so no toast, dialog or
        // activity start is attempted for a closed screen.
        if (!activity.isActive()) {
            return;
        }

        String action = intent.getAction();
        int errCode;
        // A missing extra gives 0, which isRelevantCommand always rejects because 0 lies outside
        // 29 to 33.
        int tag = intent.getIntExtra("command_tag", 0);

        if ("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS"
                .equals(action)) {

            if (!isRelevantCommand(tag))
                return;

            if (isRelevantCommand(tag)) {
                setTelviVexSetting();
            }

        } else if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(action)) {
            if (!isRelevantCommand(tag))
                return;
            if (isRelevantCommand(tag)) {
                if (this.preferBind) {
                    // The "param_staus" extra (spelled as the sender uses it) becomes pli, which
                    // decides whether primaryFlag is applied to codeBean before saving.
                    finishOrderBinding(intent.getBooleanExtra("param_staus", false));
                } else {
                    bindManagedNumber(intent.getBooleanExtra("param_staus", false));
                }
            }

            // Reached only for matching tags, because other tags returned above;
            // finishOrderBinding hides loading itself, but bindManagedNumber relies on this line.
            activity.hideLoading();
        } else if ("ws.cysano.im.model.constant.GET_ORDER_RESULT".equals(action)) {
            if (!isRelevantCommand(tag))
                return;
            if (isRelevantCommand(tag)) {

                // Stored in fields rather than locals because finishOrderBinding,
                // createTrialCallPlan and openInterimActivity read them after this point.
                coupon = intent.getStringExtra("coupon");
                productId = intent.getStringExtra("productId");
                paymentId = intent.getStringExtra("paymentId");
                callPlanId = intent.getIntExtra("callPlanId", 0);

                // A missing extra gives -1 for both; a status of -1 matches none of the 2, 5 or 1
                // checks below.
                orderNo = intent.getLongExtra("orderNO", -1);
                orderStatus = intent.getIntExtra("orderStatus", -1);

                // A coupon short-circuits the handler: the status is forced to 2, the number is
                // saved, and the interim screen opens and finishes this activity. Nothing below
                // runs.
                if (!StringUtils.isEmpty(coupon)) {
                    orderStatus = 2;
                    saveRebindPhoneNumber();
                    openInterimActivity(String.valueOf(coupon));
                    return;
                }

                // Status 5 binds without applying primaryFlag. finishOrderBinding then skips the
                // table save for status 5, but still creates the trial plan and shows the renew
                // dialog. The result check below still runs afterwards.
                if (orderStatus == 5) {
                    if (this.preferBind) {
                        finishOrderBinding(false);
                    } else {
                        bindManagedNumber(false);
                    }
                }

                boolean result = intent.getBooleanExtra("result", false);
                // On success the number is re-saved. Status 1 also broadcasts a refresh restricted
                // to this app's own package.
                if (result) {
                    saveRebindPhoneNumber();
                    if (orderStatus == 1) {
                        Intent i = new Intent("ws.cysano.im.model.constant.REFRESH_PHONE_NUMBER");
                        i.setPackage(activity.getPackageName());
                        activity.sendBroadcast(i);
                    }
                } else {
                    activity.hideLoading();
                }
            }
        } else if ("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER".equals(action)) {
            if (!isRelevantCommand(tag))
                return;
            if (isRelevantCommand(tag)) {
                // A missing extra gives -1, which falls into the default server-failure branch.
                errCode = intent.getIntExtra("errCode", -1);
                switch (errCode) {
                    case -2:
                        Toast.makeText(context, R.string.timeout_content,
                                Toast.LENGTH_LONG).show();
                        activity.hideLoading();
                        break;
                    case 0:
                        // errCode 0 alone is not success: the nested result must also be 0, and a
                        // coupon in such a reply is still treated as a server failure.
                        if (intent.getIntExtra("result", -1) == 0) {
                            String couponStr = intent.getStringExtra("coupon");
                            if (!StringUtils.isEmpty(couponStr)) {
                                Toast.makeText(context,
                                        R.string.private_toast_server_failure,
                                        Toast.LENGTH_LONG).show();
                                activity.hideLoading();
                                return;
                            }
                            int callPlanIdLong = intent.getIntExtra("callPlanId", 0);
                            Logger.info("InitPhoneNumberDataAfterBuyReceiver", "has confirm rebind phonenumber:" + this.codeBean.phoneNumber + ", callplanid:" + callPlanIdLong);
                            Callplan plan = TelviVexTable.getCallplanByPlanId(callPlanIdLong);
                            // A gift plan needs a product ID and a positive sender; only then is a
                            // delivery message carrying that product ID sent to the sender.
                            if (plan != null && plan.giftFlag == 1 && !StringUtils.isEmpty(plan.productId) && plan.giftSender > 0L) {
                                Logger.info("InitPhoneNumberDataAfterBuyReceiver", "giftCallPlan , update msg with no msgId , productId:" + plan.productId + ", giftSender:" + plan.giftSender);
                                MessageSender.send(null, 1,
                                        "messageHigh", plan.giftSender, new DeliverRequest().build(plan.productId));
                            }

                            // Once the order is confirmed, the trial plan for this call plan is
                            // removed and the pending number cleared. Next, the reselect screen is
                            // told to close. Only then is the local row rewritten and the list,
                            // balance and settings refetched.
                            TelviVexTable.deleteTrialCallPlan(
                                    String.valueOf(AppSession.getInstance().getUserId()), callPlanIdLong);
                            AppSession.getInstance().setPendingPhoneNumber(null);

                            Intent intentClose = new Intent(
                                    "ws.cysano.im.model.constant.CLOSE_RESELECT_PHONE_NUMBER");
                            intentClose.setPackage(activity.getPackageName());
                            activity.sendBroadcast(intentClose);
                            saveRebindPhoneNumber();
                            fetchTelviVexList();
                            fetchMyBalance();
                            setTelviVexSetting();
                        } else {
                            Toast.makeText(context,
                                    R.string.private_toast_server_failure,
                                    Toast.LENGTH_LONG).show();
                            activity.hideLoading();
                        }
                        break;
                    default:
                        Toast.makeText(context,
                                R.string.private_toast_server_failure,
                                Toast.LENGTH_LONG).show();
                        activity.hideLoading();
                        break;
                }
            }
        } else if ("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER".equals(action)) {
            // Lock results compare against the static commandTag instead of calling
            // isRelevantCommand, so the 29 to 33 range does not apply here.
            if (commandTag != commandTag2) {
                return;
            }
            boolean phoneNumberIsFreeTrial = intent.getBooleanExtra("phoneNumberIsFreeTrial", false);
            if (intent.getBooleanExtra("lock_phone_number", false)) {
                // Puts the chosen name and primary choice into codeBean; finishOrderBinding later
                // saves that name, and the pay and package screens receive this codeBean.
                this.codeBean.displayName = this.displayName;
                this.codeBean.primaryFlag = this.primaryFlag;
                // Free-trial numbers go to payment, which shows its own loading. Otherwise only
                // country code 1 opens package selection, and loading is hidden in every case.
                if (phoneNumberIsFreeTrial) {
                    openPayActivity();
                } else {
                    if (codeBean.countryCode == 1) {
                        openPackageSelection();
                    }
                    activity.hideLoading();
                }
            } else {
                errCode = intent.getIntExtra("errCode", -1);
                // The error code only picks the toast text: -1 and -2 both show the timeout
                // message, and 0 shows nothing. Every failure then shows the reselect dialog.
                switch (errCode) {
                    case -1:
                        Toast.makeText(context, R.string.timeout_content,
                                Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(context, R.string.timeout_content,
                                Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        break;
                    case 660:
                        Toast.makeText(context,
                                R.string.private_toast_phone_number_unavailable,
                                Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context,
                                R.string.private_toast_server_failure,
                                Toast.LENGTH_LONG).show();
                        break;
                }
                showLockFailDialog();
                activity.hideLoading();
            }
        }
    }

    /**
     * Asks the native client to refetch the number list; any exception is logged and swallowed, so
     * the caller's remaining steps still run.
     */
    public final void fetchTelviVexList() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetTelviVexList(0L, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("InitPhoneNumberDataAfterBuyReceiver", e.getMessage());
        }
    }

    /**
     * Same pattern as fetchTelviVexList, for the account balance.
     */
    public final void fetchMyBalance() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("InitPhoneNumberDataAfterBuyReceiver", e.getMessage());
        }
    }

    /**
     * Replaces the number the activity was launched with (its "phone_number" extra) by codeBean's
     * number. The old row is updated to the new number, then the old number is deleted, and
     * finally a fresh PhoneBean is saved under the current user ID.
     */
    public final void saveRebindPhoneNumber() {

        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = this.codeBean.countryCode;
        phoneBean.areaCode = this.codeBean.areaCode;
        phoneBean.phoneNumber = this.codeBean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = this.codeBean.primaryFlag;
        phoneBean.displayName = displayName;
        phoneBean.canSelectPackage = this.codeBean.canSelectPackage;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.state = 0;
        phoneBean.orderStatus = 0;
        phoneBean.providerId = this.codeBean.providerId;
        // Canadian numbers always get the fixed package service ID; other numbers use codeBean's
        // value, with null turned into an empty string.
        if (this.codeBean.isoCountryName != null && this.codeBean.isoCountryName.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else phoneBean.packageServiceId = this.codeBean.packageServiceId == null ? "" : this.codeBean.packageServiceId;
        // Read from the activity's launch intent, not from the callPlanId field set by
        // GET_ORDER_RESULT; 0 when the extra is absent.
        phoneBean.callPlanId = activity.getIntent().getIntExtra("callPlanId", 0);

        Logger.info("TAG", "phone3--" + phoneBean.phoneNumber);
        TelviVexTable.updatePhoneNumber(
                String.valueOf(AppSession.getInstance().getUserId()),
                activity.getIntent().getStringExtra("phone_number"), phoneBean.phoneNumber);
        TelviVexTable.deletePhoneNumber(
                String.valueOf(AppSession.getInstance().getUserId()),
                activity.getIntent().getStringExtra("phone_number"));

        TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
    }

    /**
     * Hands off to the interim screen with the coupon, call plan and number, then hides loading
     * and finishes the owning activity.
     */
    public final void openInterimActivity(String coupon) {
        Intent intent = new Intent(activity, PrivateInterimActivity.class);
        intent.putExtra("coupon", coupon);
        intent.putExtra("callPlanId", callPlanId);
        intent.putExtra("phone_number", codeBean.phoneNumber);
        activity.startActivity(intent);
        activity.hideLoading();
        activity.finish();
    }

    public final void openMainActivity() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(ActionNames.PRIVATE_IN_ACTION, ActionNames.PRIVATE_BIND);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, so the buy
        // screens leave the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public final void openMainActivityWithNumber() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(ActionNames.PRIVATE_IN_ACTION, ActionNames.PRIVATE_SHOW_PHONE);
        intent.putExtra(ActionNames.PHONENUMBER, codeBean.phoneNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public final void openMainActivityClearTop() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Does nothing while the session reports connected. Otherwise it hides loading and shows an
     * error dialog whose OK button is handled by an InitDataReceiverClickListener holding this
     * receiver.
     */
    public void showNetworkError() {
        if (!AppSession.getInstance().connected) {
            activity.hideLoading();

            AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
            dialog.setTitle(R.string.net_error_title);
            dialog.setMessage(R.string.net_error2);
            dialog.setPositiveButton(R.string.ok, new InitDataReceiverClickListener(this));
            dialog.show();
        }
    }

    public final void openPackageSelection() {
        if (codeBean == null) {
            return;
        }

        // Numbers that allow choosing go to the selection screen; all others go straight to the
        // details of one fixed upgrade plan.
        if (codeBean.canSelectPackage) {
            Intent intent = new Intent(activity, PrivateSelectPackageActivity.class);
            intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
            intent.putExtra("phone_number", codeBean.phoneNumber);
            intent.putExtra("code_bean", codeBean);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, PrivatePackageDetailsActivity.class);
            intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
            intent.putExtra("phone_number", codeBean.phoneNumber);
            intent.putExtra("code_bean", codeBean);

            String[] split;
            // The chosen tag string must hold at least four comma-separated fields, read as price,
            // talk time, SMS count and validity. For example, "a,b,c,d" gives price "a" and valid
            // "d". Fewer fields throw ArrayIndexOutOfBoundsException.
            if (CanBuyProductIds.enabled) {
                split = activity.getString(R.string.private_six_desc_package_upgrade_tag_new).split(",");
                intent.putExtra("planId", "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00");
            } else {
                split = activity.getString(R.string.private_six_desc_package_upgrade_tag).split(",");
                intent.putExtra("planId", "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE");
            }
            intent.putExtra("price", split[0]);
            intent.putExtra("title", R.string.Key_5031_call_plan_180day);
            intent.putExtra("tel_time", split[1]);
            intent.putExtra("sms_count", split[2]);
            intent.putExtra("valid", split[3]);
            intent.putExtra("packageDetailBack", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Sends codeBean's number, the flow's display name and the primary choice (true becomes 1) to
     * the native client under commandTag2. If issuing the call throws, loading is hidden. The
     * network check runs either way and shows its dialog only when disconnected.
     */
    public final void setTelviVexSetting() {

        TelviVexSettingParam settingParam = new TelviVexSettingParam();
        settingParam.phoneNumber = this.codeBean.phoneNumber;
        settingParam.displayName = this.displayName;
        settingParam.primaryFlag = this.primaryFlag ? 1 : 0;

        try {
            Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(0L, this.commandTag2, settingParam);
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideLoading();
        }

        showNetworkError();
    }

    /**
     * Shown after a failed lock; its single button is handled by an AfterBuyFinishListener holding
     * this receiver.
     */
    public final void showLockFailDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(R.string.friendly_tip);
        dialog.setMessage(R.string.lock_fail_content);
        dialog.setPositiveButton(R.string.lock_fail_reselect, new AfterBuyFinishListener(this));
        dialog.show();
    }

    /**
     * Saves the number as a managed number and offers the renew dialog. codeBean always takes the
     * flow's display name, but takes primaryFlag only when pli is true; otherwise it keeps its own
     * value. Loading is not hidden here.
     */
    public final void bindManagedNumber(boolean pli) {
        codeBean.displayName = displayName;
        if (pli) {
            codeBean.primaryFlag = primaryFlag;
        }
        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = codeBean.countryCode;
        phoneBean.areaCode = codeBean.areaCode;
        phoneBean.phoneNumber = codeBean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = codeBean.primaryFlag;
        phoneBean.displayName = codeBean.displayName;
        phoneBean.canSelectPackage = codeBean.canSelectPackage;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.state = 0;
        phoneBean.orderStatus = 0;
        phoneBean.callPlanId = activity.getIntent().getIntExtra("callPlanId", 0);
        phoneBean.providerId = this.codeBean.providerId;
        if (this.codeBean.isoCountryName != null && this.codeBean.isoCountryName.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else
            phoneBean.packageServiceId = this.codeBean.packageServiceId == null ? "" : this.codeBean.packageServiceId;

        TelviVexTable.savePhoneBean(String.valueOf(
                AppSession.getInstance().getUserId()), phoneBean);

        Logger.info("InitPhoneNumberDataAfterBuyReceiver", "success，managerPhoneNumber, displayName:" + displayName + ", phoneNumber:" + phoneBean.phoneNumber);
        showRenewDialog(activity);
    }

    /**
     * Saves the bought number with its order details, ensures a trial call plan exists, and offers
     * the renew dialog. Unlike bindManagedNumber, the display name comes from codeBean, which the
     * lock handler filled.
     */
    public final void finishOrderBinding(boolean pli) {

        if (pli) {
            codeBean.primaryFlag = primaryFlag;
        }

        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = codeBean.countryCode;
        phoneBean.areaCode = codeBean.areaCode;
        phoneBean.phoneNumber = codeBean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = codeBean.primaryFlag;
        phoneBean.displayName = codeBean.displayName;
        phoneBean.orderStatus = orderStatus;
        phoneBean.tradeNo = orderNo;
        phoneBean.productId = productId;
        phoneBean.paymentId = paymentId;
        // Fixed values for this path; provision 15 is also what is passed as the provision when
        // the number becomes the session's primary number below.
        phoneBean.orderType = 5;
        phoneBean.provision = 15;
        phoneBean.canSelectPackage = codeBean.canSelectPackage;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.callPlanId = callPlanId;
        phoneBean.state = 0;
        phoneBean.providerId = this.codeBean.providerId;
        if (this.codeBean.isoCountryName != null && this.codeBean.isoCountryName.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else phoneBean.packageServiceId = "";

        // Status 5 skips only the save; the trial plan, primary check and dialog still run.
        if (orderStatus != 5) {
            TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
        }

        Logger.info("InitPhoneNumberDataAfterBuyReceiver", String.valueOf(AppSession.getInstance()
                .getUserId()) + "==status:" + orderStatus + ", phone:" + phoneBean.phoneNumber);

        createTrialCallPlan();

        Logger.info("InitPhoneNumberDataAfterBuyReceiver", "phoneNumber:" + phoneBean.phoneNumber + ", primaryFlag:" + phoneBean.primaryFlag);
        // Only a primary number with status 0 becomes the session's primary number, so the
        // status-5 call from GET_ORDER_RESULT never sets it.
        if (phoneBean.primaryFlag && orderStatus == 0) {
            AppSession.getInstance().setPrimaryNumber(phoneBean.phoneNumber, phoneBean.provision);
        }


        this.showRenewDialog(this.activity);
        activity.hideLoading();
    }

    /**
     * The first button goes to AfterBuyFirstClickListener, the second to
     * InitDataReceiverClickListener and cancel to AfterBuySecondClickListener, each holding this
     * receiver. Showing is skipped for a finishing activity, since a dialog cannot attach to a
     * closing window.
     */
    public void showRenewDialog(Activity context) {
        if (context == null) return;
        ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
        dialog.setMessage(dialogMessage);
        dialog.setTitleRes(R.string.Key_6856);

        dialog.setFirstButton(R.string.Key_6857, new AfterBuyFirstClickListener(this));

        dialog.setSecondButton(R.string.Key_6858, new InitDataReceiverClickListener(this));
        dialog.setCancelButton(R.string.cancel, new AfterBuySecondClickListener(this));
        if (!context.isFinishing()) {
            Logger.info("InitPhoneNumberDataAfterBuyReceiver", "!((Activity)context).isFinishing(): true");
            dialog.show();
        } else {
            Logger.info("InitPhoneNumberDataAfterBuyReceiver", "!((Activity)context).isFinishing(): false");
        }
    }

    /**
     * Derives the trial upgrade product and its tag string from the bought productId. When
     * updateTrialCallProductId returns true, nothing else happens; otherwise a new trial plan is
     * built and added.
     */
    public final void createTrialCallPlan() {
        String productId = AndroidPaySubsManager.getTrialUpgradeProductId(this.productId);
        String upgradeTag = AndroidPaySubsManager.getTrialUpgradeTagDesc(this.productId, activity);

        boolean result = TelviVexTable.updateTrialCallProductId(
                String.valueOf(AppSession.getInstance().getUserId()), codeBean.phoneNumber, productId);

        if (result) {
            return;
        }

        Callplan plan = new Callplan();
        plan.phoneNum = codeBean.phoneNumber;
        // The tag must have at least four comma-separated fields. Fields 1 to 3 must parse as ints
        // (minutes, texts, days); field 0 is not used here.
        String[] split = upgradeTag.split(",");
        plan.planName = "Trial " + activity.getString(R.string.Key_5031_call_plan_180day);
        plan.productId = productId;
        plan.maxTotalMinutes = Integer.parseInt(split[1]);
        plan.maxTotalTexts = Integer.parseInt(split[2]);
        plan.expiration = Integer.parseInt(split[3]);
        // endTime is in epoch seconds: days times 86,400 added to now. For example, a field 3 of
        // 30 gives now + 2,592,000.
        plan.endTime = System.currentTimeMillis() / 1000 + Integer.parseInt(split[3]) * 24 * 60 * 60;
        TelviVexTable.addCallPlan(String.valueOf(AppSession.getInstance().getUserId()), plan);
    }

    /**
     * Opens the pay screen for the trial upgrade subscription; the owning activity gets the result
     * under request code 4.
     */
    public final void openPayActivity() {
        if (codeBean == null) {
            return;
        }
        activity.showLoading();
        Intent intent = new Intent(activity, AndroidPayMainActivity.class);
        // The plan ID depends on both the product-ID switch and isStandardVersion, giving four
        // possible IDs. The price is the first field of the matching tag string.
        if (CanBuyProductIds.enabled) {
            if (AppEnvironment.isStandardVersion(activity)) {
                intent.putExtra("planId", "ar_group_cm_and_iap_callingplan_trial_06_upgrade_00");
            } else {
                intent.putExtra("planId", "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00");
            }
            String[] split = activity.getResources().getString(R.string.private_six_desc_package_upgrade_tag_new).split(",");
            intent.putExtra("price", split[0]);
        } else {
            if (AppEnvironment.isStandardVersion(activity)) {
                intent.putExtra("planId", "ar_group_cm_and_iap_callingplan_trial_06_upgrade_01");
            } else {
                intent.putExtra("planId", "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01");
            }
            String[] split = activity.getResources().getString(R.string.private_six_desc_package_upgrade_tag).split(",");
            intent.putExtra("price", split[0]);
        }

        intent.putExtra("tag", commandTag2);
        intent.putExtra("is_renew", false);
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("receiver_user_id", "");

        // for subs
        intent.putExtra("isSubs", true);
        // Marks the purchase as a subscription using the upgrade product ID from CanBuyProductIds.
        intent.putExtra("subsPId", CanBuyProductIds.getInstance().upgrade06ProductId);
        intent.putExtra("showSubsBuyAgainDialog", this.showSubsBuyAgainDialog);

        activity.startActivityForResult(intent, 4);
    }

    // Accepts only the private-number command tags that belong to this receiver's request
    public final boolean isRelevantCommand(int tag) {
        // Both checks must hold. For example, tag 30 with commandTag2 30 passes, tag 30 with
        // commandTag2 31 fails, and tag 34 fails even when commandTag2 is 34.
        return (29 == tag || 30 == tag || 31 == tag || 32 == tag || 33 == tag) && tag == commandTag2;
    }

    public void setShowSubsBuyAgainDialog(boolean showSubsBuyAgainDialog) {
        this.showSubsBuyAgainDialog = showSubsBuyAgainDialog;
    }
}
