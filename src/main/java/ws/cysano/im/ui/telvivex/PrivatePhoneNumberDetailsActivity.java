/*
 * Shows one private phone number of the signed-in user, looked up in TelviVexTable by user id and
 * the "phone_number" intent extra, and lets the user make it the primary number, suspend or resume
 * it, renew or reselect its package, and open its sub-setting screens. refreshDetails reloads the
 * PhoneBean and its Callplan and refills every view; it runs on each onResume and again when the
 * package-selection or renew screen returns. A broadcast receiver is registered in onCreate for
 * two actions and unregistered in onDestroy. Setting changes go to the Jucore virtual-number
 * instance as a full copy of the current settings with only one flag changed. The public static
 * helpers take the activity as an argument and forward to its instance methods or fields.
 */
package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.EventTracker;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.client.core.model.message.content.DeliverRequest;
import app.common.core.model.privatenumber.renew.RenewFlowHelper;
import app.plan.util.CallingPlanUtils;
import app.main.core.model.privatenumber.ActionNames;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.telvivex.handlers.PhoneNumberDetailsClickListener;
import app.telvivex.handlers.PhoneNumberDetailsHandler;
import app.telvivex.handlers.PhoneNumberDetailsReceiver;
import app.telvivex.handlers.PhoneNumberDialogCancelListener;
import app.telvivex.handlers.PhoneNumberDialogDismissListener;
import app.telvivex.handlers.PhoneNumberFreeClickListener;
import app.lib.core.ui.telvivex.PhoneNumberReloadRunnable;
import app.im.core.ui.handlers.sound.config.FeatureFlags;
import app.main.core.util.ActivityChecks;
import app.im.core.util.ClickGuard;
import app.util.DateUtil;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ToastUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.privatenumber.PrivateBlockCallActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;
import ws.cysano.im.ui.view.CMCheckBoxNew;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

/**
 * Also serves as the click listener for the page's rows; onClick dispatches on the view id.
 */
public class PrivatePhoneNumberDetailsActivity extends BasePrivateActivity implements View.OnClickListener {
    /**
     * Plan loaded for phoneBean by refreshDetails; null until the first refresh, and replaced with
     * an empty Callplan when none is stored and the package screen is opened or numberType is 2.
     */
    public Callplan callplan;
    /**
     * Reloaded from the local table on every refresh; if the lookup returns null the activity
     * finishes, so the other methods dereference it assuming a refresh has already loaded it.
     */
    public PhoneBean phoneBean;
    /**
     * True until refreshDetails first reaches the callplan check; while true, details are
     * requested from the server, and a missing callplan is handled by the first-load branch rather
     * than by numberType.
     */
    public boolean isFirstLoad = true;
    /**
     * Read only on the first load when no callplan is stored: true opens package selection at once
     * instead of showing the loading dialog.
     */
    public boolean shouldSelectPackage = false;

    public CMCheckBoxNew defaultCheckBox;
    public CMCheckBoxNew pauseCheckBox;
    /**
     * Set from AndroidPaySubsManager.isGroupId(productId) on each refresh; it picks the renew
     * route in openRenewPage and the text branch in setExpirationText.
     */
    public boolean isUpgradablePlan;

    public TextView phoneNameView;
    public TextView packageNameView;
    public TextView packageExpirationView;
    public TextView voicemailStatusView;
    public TextView callForwardStatusView;
    public TextView delayView;

    public boolean isDefaultSetPending = false;
    /**
     * Holds this activity; registered for two actions in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver updateReceiver = new PhoneNumberDetailsReceiver(this);
    public Handler uiHandler = new PhoneNumberDetailsHandler(this);

    /**
     * Minutes left as computed on the previous refresh, 0 before the first; a later refresh that
     * finds more minutes than this (with this above 0) requests a callplan sync.
     */
    public int remainingMinutes;

    // 请求码定义
    private static final int REQUEST_CODE_SELECT_PACKAGE = 1;
    /**
     * Both codes lead to refreshDetails(3) in onActivityResult, which finishes the activity if the
     * number still has no callplan.
     */
    private static final int REQUEST_CODE_RENEW = 2;

    /**
     * Each of these static helpers forwards to the instance member of the same purpose on the
     * activity passed in.
     */
    public static void requestSetPrimary(PrivatePhoneNumberDetailsActivity activity) {
        activity.setPrimaryNumber();
    }

    public static PhoneBean getPhoneBean(PrivatePhoneNumberDetailsActivity activity) {
        return activity.phoneBean;
    }

    public static void triggerPackageDetailsBroadcast(PrivatePhoneNumberDetailsActivity activity) {
        activity.sendPackageDetailsBroadcast();
    }

    public static void triggerSettingViewsUpdate(PrivatePhoneNumberDetailsActivity activity) {
        activity.updateSettingViews();
    }

    public static void triggerReloadOnUiThread(PrivatePhoneNumberDetailsActivity activity) {
        activity.runOnUiReload();
    }

    public static void triggerToggleSuspend(PrivatePhoneNumberDetailsActivity activity) {
        activity.toggleSuspend();
    }

    /**
     * Returns the value it stored so a caller can use the assignment inline.
     */
    public static boolean setShouldSelectPackage(PrivatePhoneNumberDetailsActivity activity, boolean value) {
        activity.shouldSelectPackage = value;
        return value;
    }

    /**
     * numberType picks how refreshDetails treats a number that has no stored callplan (see
     * refreshDetails).
     */
    public static void refreshDetailsFor(PrivatePhoneNumberDetailsActivity activity, int numberType) {
        activity.refreshDetails(numberType);
    }

    private void registerUpdateReceiver() {
        // The second action is the one sendPackageDetailsBroadcast sends, so a broadcast sent from
        // this screen also reaches this activity's own receiver.
        IntentFilter intentFilter = new IntentFilter("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        intentFilter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        registerReceiver(updateReceiver, intentFilter);
    }

    /**
     * Only issues the request; no result is read here, and a thrown exception is only logged.
     */
    public final void queryBalance() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 4);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivatePhoneNumberDetailsActivity", e.getMessage());
        }
    }

    /**
     * 获取电话号码呼叫转移的号码，中国为国内号
     */
    public final String getForwardNumberText() {
        // Country code 86 shows the formatted national number with no prefix; otherwise a stored
        // display name wins, and if there is none the result is "+", the code, a space and the
        // formatted number, e.g. code 44 gives "+44 " followed by the number.
        if (phoneBean.forwardCountryCode == 86) {
            return ActivityChecks.formatNumber(phoneBean.forwardNumber, phoneBean.forwardCountryCode);
        }
        if (phoneBean.hasForwardDisplayName()) {
            return phoneBean.getForwardDisplayName();
        }
        return "+" + phoneBean.forwardCountryCode + " " + ActivityChecks.formatNumber(phoneBean.forwardNumber, phoneBean.forwardCountryCode);
    }

    /**
     * Must run after setContentView and before refreshDetails or updateSettingViews, which use
     * these fields; onCreate keeps that order.
     */
    public final void initViews() {
        delayView = (TextView) findViewById(R.id.tv_delay);
        defaultCheckBox = (CMCheckBoxNew) findViewById(R.id.iv_default);
        pauseCheckBox = (CMCheckBoxNew) findViewById(R.id.iv_pause);
        voicemailStatusView = (TextView) findViewById(R.id.tv_voicemail_status);
        callForwardStatusView = (TextView) findViewById(R.id.tv_call_forward_status);
        phoneNameView = (TextView) findViewById(R.id.tv_phone_name);
        packageNameView = (TextView) findViewById(R.id.tv_package_name);
        packageExpirationView = (TextView) findViewById(R.id.tv_package_expiration_content);
    }


    /**
     * A number with status 4 gets the lapsed-number toast and no request is made. Otherwise every
     * current setting is copied into the param and only the suspend flag is inverted, then sent
     * with TelviVexSetting(4L, 1, param).
     */
    public final void toggleSuspend() {
        if (phoneBean.status == 4) {
            Toast.makeText(this, R.string.private_toast_number_lapsed, Toast.LENGTH_LONG).show();
        } else {
            showLoading();
            TelviVexSettingParam param = new TelviVexSettingParam();
            param.phoneNumber = phoneBean.phoneNumber;
            param.displayName = phoneBean.displayName;
            param.primaryFlag = phoneBean.primaryFlag ? 1 : 0;
            param.silentFlag = phoneBean.silentFlag ? 1 : 0;
            // Currently suspended sends 0, not suspended sends 1.
            param.suspendFlag = phoneBean.suspendFlag ? 0 : 1;// 暂停状态取反
            param.callForwardFlag = phoneBean.callForwardFlag ? 1 : 0;
            param.forwardNumber = phoneBean.forwardNumber;
            param.forwardCountryCode = phoneBean.forwardCountryCode;
            param.forwardDestCode = phoneBean.forwardDestCode;
            param.useVoicemail = phoneBean.useVoicemail;
            param.defaultGreetings = phoneBean.defaultGreetings;
            param.autoSMSReply = phoneBean.autoSMSReply;
            param.voicemailId = phoneBean.voicemailId;
            param.autoSMSContent = phoneBean.autoSMSContent;

            Logger.info("PrivatePhoneNumberDetailsActivity", "pause: " + param.suspendFlag);

            // A thrown exception shows the server-failure toast; the loading dialog is still
            // hidden below.
            try {
                Jucore.getInstance().getVirtualNumberInst()
                        .TelviVexSetting(4L, 1, param);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("PrivatePhoneNumberDetailsActivity", e.getMessage());
                onRequestFailed();
            }
            // Hidden right after the call returns or throws, not on a server reply; the screen is
            // refreshed only when a later refresh runs.
            hideLoading();
        }
    }

    /**
     * A primary number cannot be unset from here: its checkbox loses its listener, is disabled and
     * gets the disabled drawable. The pause box mirrors suspendFlag, and voicemail reads "on" only
     * when useVoicemail is exactly 1.
     */
    public final void updateSettingViews() {
        if (phoneBean.primaryFlag) {
            defaultCheckBox.setOnClickListener(null);
            defaultCheckBox.setEnabled(false);
            defaultCheckBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_disable_new));
        } else {
            defaultCheckBox.setEnabled(true);
        }

        pauseCheckBox.setChecked(phoneBean.suspendFlag);

        if (phoneBean.useVoicemail == 1) {
            voicemailStatusView.setText(R.string.voicemail_on_textview);
        } else {
            voicemailStatusView.setText(R.string.voicemail_off_textview);
        }
    }

    /**
     * Upgradable (group) plans go through RenewFlowHelper.startRenew with an intent carrying the
     * same extras; other plans open PrivateRenewActivity for a result with the current callplan
     * attached by PrivateRenewDetailActivity.putPlan.
     */
    public final void openRenewPage() {
        CodeBean codeBean = new CodeBean();
        codeBean.phoneType = phoneBean.payType;
        codeBean.phoneNumber = phoneBean.phoneNumber;
        codeBean.countryCode = phoneBean.countryCode;
        codeBean.areaCode = phoneBean.areaCode;
        codeBean.numberSource = phoneBean.numberSource;

        if (isUpgradablePlan) {
            Intent purchaseIntent = new Intent();
            purchaseIntent.putExtra("phone_number", phoneBean.phoneNumber);
            purchaseIntent.putExtra("code_bean", codeBean);
            RenewFlowHelper.startRenew(PrivatePhoneNumberDetailsActivity.this, codeBean, phoneBean.phoneNumber,
                    purchaseIntent);
        } else {
            Intent renewIntent = new Intent(this, PrivateRenewActivity.class);
            renewIntent.putExtra("phone_number", phoneBean.phoneNumber);
            renewIntent.putExtra("code_bean", codeBean);
            PrivateRenewDetailActivity.putPlan(renewIntent, callplan, this);
            startActivityForResult(renewIntent, REQUEST_CODE_RENEW);
        }
    }

    /**
     * Unlike openRenewPage, the CodeBean here carries no phoneType; "is_renew" is always true, and
     * the result triggers refreshDetails(3).
     */
    public final void openSelectPackage() {
        Intent pkgIntent = new Intent(this, PrivateSelectPackageActivity.class);
        pkgIntent.putExtra("phone_number", phoneBean.phoneNumber);
        pkgIntent.putExtra("phone_number_format", phoneBean.getFormattedNumber());
        CodeBean mgCodeBeans = new CodeBean();
        mgCodeBeans.phoneNumber = phoneBean.phoneNumber;
        mgCodeBeans.countryCode = phoneBean.countryCode;
        mgCodeBeans.areaCode = phoneBean.areaCode;
        mgCodeBeans.numberSource = phoneBean.numberSource;
        pkgIntent.putExtra("code_bean", mgCodeBeans);
        pkgIntent.putExtra("is_renew", true);
        startActivityForResult(pkgIntent, REQUEST_CODE_SELECT_PACKAGE);
    }

    public final void sendPackageDetailsBroadcast() {
        Intent intent = new Intent("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        // Limiting the intent to this app's package keeps the broadcast inside the app.
        intent.setPackage(this.getPackageName());
        intent.putExtra("result", true);
        sendBroadcast(intent);
    }

    /**
     * Status 4 gets the lapsed toast; the method returns silently when TelviVexTable does not
     * report the number active or when it is already primary. Otherwise it sends all current
     * settings with the primary flag set and suspension cleared, through TelviVexSetting(4L, 0,
     * param).
     */
    public final void setPrimaryNumber() {
        if (phoneBean.status == 4) {
            Toast.makeText(this, R.string.private_toast_number_lapsed, Toast.LENGTH_LONG).show();
        } else {
            if (!TelviVexTable.isPhoneActive(String.valueOf(AppSession.getInstance().getUserId()), phoneBean)) {
                return;
            }
            if (phoneBean.primaryFlag) {
                return;
            }
            showLoading();
            TelviVexSettingParam param = new TelviVexSettingParam();
            param.phoneNumber = phoneBean.phoneNumber;
            param.displayName = phoneBean.displayName;
            // The early return above means primaryFlag is false here, so this always sends 1.
            param.primaryFlag = phoneBean.primaryFlag ? 0 : 1; // 主号码状态取反
            param.silentFlag = phoneBean.silentFlag ? 1 : 0;
            param.suspendFlag = 0;// 设置为默认号码时，将暂停状态除去
            param.callForwardFlag = phoneBean.callForwardFlag ? 1 : 0;
            param.forwardNumber = phoneBean.forwardNumber;
            param.forwardCountryCode = phoneBean.forwardCountryCode;
            param.forwardDestCode = phoneBean.forwardDestCode;
            param.useVoicemail = phoneBean.useVoicemail;
            param.defaultGreetings = phoneBean.defaultGreetings;
            param.autoSMSReply = phoneBean.autoSMSReply;
            param.voicemailId = phoneBean.voicemailId;
            param.autoSMSContent = phoneBean.autoSMSContent;
            // Failures show the server-failure toast; the loading dialog is hidden either way
            // right after.
            try {
                Jucore.getInstance().getVirtualNumberInst()
                        .TelviVexSetting(4L, 0, param);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("PrivatePhoneNumberDetailsActivity", e.getMessage());
                onRequestFailed();
            }
            hideLoading();
        }
    }

    /** The setting could not be sent: the user is told. */
    public final void onRequestFailed() {
        ToastUtils.show(this, R.string.private_toast_server_failure);
    }

    /**
     * Posts a PhoneNumberReloadRunnable to the UI thread, so it may be called from a non-UI
     * thread.
     */
    public final void runOnUiReload() {
        runOnUiThread(new PhoneNumberReloadRunnable(this));
    }

    /**
     * Keyed by the intent extra rather than phoneBean, so it works even before a bean is loaded.
     */
    public final void syncPhoneNumber() {
        TelviVexTable.requestCallplanSync(String.valueOf(AppSession.getInstance().getUserId()),
                getIntent().getStringExtra("phone_number"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored: any return from either screen refreshes with numberType
        // 3.
        if (requestCode == REQUEST_CODE_SELECT_PACKAGE || requestCode == REQUEST_CODE_RENEW) {
            refreshDetails(3);
        }
    }

    @Override
    public void onBackPressed() {
        // Only when opened with go_to == 1 and a non-empty phone number: single-number mode goes
        // to the get-a-number screen, otherwise no stored numbers goes to the interim screen and
        // one or more to the manager screen, each with CLEAR_TOP.
        if (getIntent().getIntExtra("go_to", -1) == 1 && !StringUtils.isEmpty(getIntent().getStringExtra("phone_number"))) {
            if (ActionNames.singleNumberMode) {
                Intent intent = new Intent(PrivatePhoneNumberDetailsActivity.this, PrivateGetAPhoneNumberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                int phoneNums = TelviVexTable.countPhoneNumbers(String.valueOf(AppSession.getInstance().getUserId()));
                if (phoneNums == 0) {
                    Intent intent = new Intent(PrivatePhoneNumberDetailsActivity.this, PrivateInterimActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PrivatePhoneNumberDetailsActivity.this, PrivatePhoneNumberManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        // Runs in every case, so this screen still closes after any redirect above.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_number_purchase_info_rl:
                Intent jumpIntent = new Intent(PrivatePhoneNumberDetailsActivity.this, PrivateOrderInfoActivity.class);
                jumpIntent.putExtra("isNormal", true);
                // Sends the title text, which refreshDetails fills with the short or full
                // formatted number, so the order page gets the displayed form; the price is sent
                // empty.
                jumpIntent.putExtra("phoneNumber",
                        ((TextView) findViewById(R.id.common_title_tv)).getText().toString());
                // callplan may be the empty Callplan created when none was stored.
                jumpIntent.putExtra("packageName", callplan.planName);
                jumpIntent.putExtra("orderPrice", "");
                jumpIntent.putExtra("orderReceipt", callplan.subscriptionReceipt);
                jumpIntent.putExtra("transTime", callplan.startTime);
                jumpIntent.putExtra("productId", callplan.productId);
                startActivity(jumpIntent);
                break;

            case R.id.common_title_back_rl:
                ActivityChecks.hideKeyboard(this, v);
                onBackPressed();
                break;

            case R.id.iv_default:
                // A true result from ClickGuard.throttle for this id with a 3000 ms window drops
                // the tap.
                if (ClickGuard.throttle(3000L, R.id.iv_default)) {
                    break;
                }
                setPrimaryNumber();
                break;

            case R.id.iv_pause:
                // The pause box does not toggle directly; a confirm dialog decides whether to
                // suspend or resume.
                showToggleSuspendDialog(phoneBean);
                break;

            case R.id.common_title_right_question_rl:
                Intent ratesIntent = new Intent();
                ratesIntent.setClass(this, PrivateMultiCountryCallingRatesActivity.class);
                startActivity(ratesIntent);
                break;

            case R.id.rl_block_unwant_call:
                Intent filterIntent = new Intent(this, PrivateFilterActivity.class);
                filterIntent.putExtra("phone_number", phoneBean.phoneNumber);
                startActivity(filterIntent);
                break;

            case R.id.rl_block_call:
                Intent blockIntent = new Intent(this, PrivateBlockCallActivity.class);
                blockIntent.putExtra("phone_number", phoneBean.phoneNumber);
                startActivity(blockIntent);
                break;

            case R.id.rl_call_forward:
                Intent transferIntent = new Intent(this, PrivateTransferActivity.class);
                transferIntent.putExtra("phone_number", phoneBean.phoneNumber);
                transferIntent.putExtra("country_code", phoneBean.countryCode);
                startActivity(transferIntent);
                break;

            case R.id.rl_voicemail_set:
                // Without the premium flag the locked-feature prompt is shown with the key "B4"
                // instead of the voicemail screen.
                if (FeatureFlags.isPremiumUnlocked()) {
                    Intent voicemailIntent = new Intent(this, VoiceMailSetActivity.class);
                    voicemailIntent.putExtra("phone_number", phoneBean.phoneNumber);
                    startActivity(voicemailIntent);
                } else {
                    PrivateNumberState.showLockedFeature("B4", this);
                }
                break;

            case R.id.rl_renewals:
                // refreshDetails sets a tag only for a trial plan or a status-4 number, so those
                // reselect a package; all others log a refill event and go to renew.
                if (v.getTag() != null) {
                    openSelectPackage();
                } else {
                    EventTracker.trackEvent(this, "private_number_refill", "phone number detail page click refill",
                            null, 0L);
                    openRenewPage();
                }
                break;

            case R.id.rl_phone_name:
                Intent nameIntent = new Intent(this, PrivateModifyPhoneNameActivity.class);
                nameIntent.putExtra("phone_number", phoneBean.phoneNumber);
                startActivity(nameIntent);
                break;

            case R.id.rl_personal_notification:
                Intent personalNotificationIntent = new Intent();
                personalNotificationIntent.setClass(this, PrivateNotificationActivity.class);
                personalNotificationIntent.putExtra("phone_number", phoneBean.phoneNumber);
                startActivity(personalNotificationIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Details are not filled here; the first refreshDetails runs from onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_phone_number_details);
        initViews();
        registerUpdateReceiver();
        queryBalance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set at construction, so the receiver registered in onCreate is always the
        // one unregistered here.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 1: a number without a callplan either goes to package selection or closes with a
        // failure toast.
        refreshDetails(1);
    }

    /**
     * Loads the bean, then the callplan; with no callplan it branches and returns before touching
     * any view, otherwise it refills every view. numberType 1 comes from onResume and 3 from
     * onActivityResult.
     */
    public final void refreshDetails(int numberType) {
        String userId = String.valueOf(AppSession.getInstance().getUserId());

        // The server request is made only on the first load and not for go_to == 1 launches; later
        // lines read the local table either way.
        if (isFirstLoad && getIntent().getIntExtra("go_to", -1) != 1) {
            TelviVexTable.requestNumberDetails(userId,
                    getIntent().getStringExtra("phone_number"));
        }

        phoneBean = TelviVexTable.getPhoneBean(userId,
                getIntent().getStringExtra("phone_number"));

        // The number is not in the local table: logged and the screen closes.
        if (phoneBean == null) {
            Logger.info("PrivatePhoneNumberDetailsActivity", "没查找到号码, phone:" + getIntent().getStringExtra("phone_number"));
            finish();
            return;
        }

        // Created once, non-cancelable with a progress bar, and reused by later refreshes.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setShowProgress(true);
            loadingDialog.setCancelable(false);
        }

        callplan = TelviVexTable.queryCallplan(userId, phoneBean.phoneNumber);

        // No plan stored. First load: an empty plan and package selection if shouldSelectPackage,
        // else the loading dialog. Later: type 1 selects a package for status 0 or 4 and otherwise
        // toasts and finishes; type 2 keeps an empty plan; type 3 finishes; others do nothing.
        if (callplan == null) {
            if (isFirstLoad) {
                isFirstLoad = false;
                if (shouldSelectPackage) {
                    callplan = new Callplan();
                    openSelectPackage();
                } else {
                    showLoading();
                }
            } else {
                switch (numberType) {
                    case 1:
                        if (phoneBean.status == 0
                                || phoneBean.status == 4) {
                            callplan = new Callplan();
                            openSelectPackage();
                        } else {
                            Logger.info("PrivatePhoneNumberDetailsActivity", "没查找到号码, phone:"
                                    + getIntent().getStringExtra("phone_number"));
                            ToastUtils.show(PrivatePhoneNumberDetailsActivity.this,
                                    R.string.private_toast_server_failure);
                            finish();
                        }
                        break;
                    case 2:
                        callplan = new Callplan();
                        break;
                    case 3:
                        finish();
                        break;
                    default:
                        break;
                }
            }
            return;
        }

        // Reached only with a callplan, so later refreshes use numberType handling.
        isFirstLoad = false;

        isUpgradablePlan = AndroidPaySubsManager.isGroupId(callplan.productId);

        updateSettingViews();

        ((TextView) findViewById(R.id.common_title_tv)).setText(phoneBean.useShortFormat() ? phoneBean.getShortFormattedNumber()
                : phoneBean.getFormattedNumber());
        phoneNameView.setText(phoneBean.displayName);
        DeliverRequest deliverRequest = new DeliverRequest();
        packageNameView.setText(deliverRequest.getPlanName(this, callplan.productId));

        // These six labels are hidden on every refresh.
        TextView expirationText = (TextView) findViewById(R.id.tv_package_expiration_text);
        expirationText.setVisibility(View.GONE);
        TextView expirationGoto = (TextView) findViewById(R.id.tv_package_expriration_goto);
        expirationGoto.setVisibility(View.GONE);
        TextView textText = (TextView) findViewById(R.id.tv_package_text_text);
        textText.setVisibility(View.GONE);
        TextView textGo = (TextView) findViewById(R.id.tv_package_text_goto);
        textGo.setVisibility(View.GONE);
        TextView minGo = (TextView) findViewById(R.id.tv_package_min_text);
        minGo.setVisibility(View.GONE);
        TextView minGoto = (TextView) findViewById(R.id.tv_package_min_goto);
        minGoto.setVisibility(View.GONE);

        // 剩余天数
        TextView totalExpiration = (TextView) findViewById(R.id.tv_package_expiration_total);
        totalExpiration.setTextColor(getResources().getColor(R.color.black));
        // 剩余短信数
        TextView totalText = (TextView) findViewById(R.id.tv_package_text_total);
        totalText.setTextColor(getResources().getColor(R.color.black));
        // 剩余通话时间
        TextView totalMin = (TextView) findViewById(R.id.tv_package_min_total);
        totalMin.setTextColor(getResources().getColor(R.color.black));
        // Remaining texts are the max less texts in and out, e.g. 100 - 10 - 25 = 65; the result
        // may be negative.
        int remainingText = callplan.maxTotalTexts - callplan.usedTextsIn - callplan.usedTextsOut;
        int displayMins = callplan.maxTotalMinutes - callplan.usedMinutesIn
                - callplan.usedMinutesOut;// 显示的分钟数
        // Days left come from the number's expire time, not from the plan.
        int displayDays = DateUtil.getRemainingDays((long) phoneBean.expireTime);// 显示的天数
        Logger.info("PrivatePhoneNumberDetailsActivity", phoneBean.phoneNumber + ", callplanId:" + callplan.productId + ", maxMins:"
                + remainingMinutes + ", remainMins, " + displayMins + ", remainDays:" + displayDays);
        // Minutes that grew since the last refresh trigger a sync, e.g. stored 50 and now 120
        // calls syncPhoneNumber, then 120 is stored; the first refresh never syncs because the
        // stored value starts at 0.
        if (remainingMinutes > 0 && remainingMinutes < displayMins) {
            syncPhoneNumber();
        }
        remainingMinutes = displayMins;

        // Counts of 1 or less use the singular string and negatives show as 0, e.g. -3 shows the
        // singular text with 0, 1 shows singular, 2 plural; the text count below works the same
        // way.
        totalMin.setText(getString(
                displayMins <= 1 ? R.string.private_text_mins_single : R.string.private_text_mins,
                displayMins <= 0 ? 0 : displayMins));
        totalText
                .setText(getString(
                        remainingText <= 1 ? R.string.private_text_sms_single
                                : R.string.private_text_sms, remainingText <= 0 ? 0 : remainingText));

        // Also sets the label above the days, which depends on isUpgradablePlan.
        setExpirationText(displayDays, totalExpiration, callplan);

        // 试用计划或已失效的号码显示为“重选套餐”
        if ("Trial calling plan".equals(callplan.planName)
                || (phoneBean.status == 4)) {
            // Trial plans and status-4 numbers show the reselect label, and the non-null tag sends
            // rl_renewals clicks to package selection.
            TextView renewText = (TextView) findViewById(R.id.tv_renew);
            renewText.setText(R.string.private_btn_reselect);
            RelativeLayout renewBtn = (RelativeLayout) findViewById(R.id.rl_renewals);
            renewBtn.setTag(Integer.valueOf(R.string.private_btn_reselect));
        } else {
            // Expired numbers (0 days or fewer) show the renew label, others the refill label;
            // clearing the tag sends clicks to openRenewPage.
            if (displayDays <= 0) {
                ((TextView) findViewById(R.id.tv_renew)).setText(R.string.private_btn_renewals);
            } else {
                ((TextView) findViewById(R.id.tv_renew)).setText(R.string.private_btn_refills);
            }
            ((RelativeLayout) findViewById(R.id.rl_renewals)).setTag(null);
        }
        // 无限短信的计划短信统一显示无限
        if (AndroidPaySubsManager.isCallingPlan11Product(callplan.productId) ||
                "CM_AND_NEWCALLINGPLAN_01".equals(callplan.productId) ||
                AndroidPaySubsManager.isCallPlan06Product(callplan.productId) ||
                AndroidPaySubsManager.isGroupId(callplan.productId) && (-1 == callplan.maxTotalTexts)) {
            // Because && binds tighter than ||, the -1 text check applies only to the group-id
            // case; the plan-11, plan-06 and named products always show unlimited.
            totalText.setText(R.string.private_unlimited_text);
        }

        // Shown only while TelviVexTable reports an active trade number for this number.
        delayView.setVisibility(
                TelviVexTable.hasActiveTradeNo(userId, phoneBean.phoneNumber) ? View.VISIBLE : View.GONE);

        // 设置呼叫转移电话号码
        if (phoneBean.callForwardFlag) {
            // Forwarding counts as on only with the flag set and a non-empty number; otherwise the
            // "off" string is shown.
            if (!StringUtils.isEmpty(phoneBean.forwardNumber)) {
                String forwardNumber = getForwardNumberText();
                callForwardStatusView.setText(forwardNumber);
            } else {
                callForwardStatusView.setText(R.string.voicemail_off_textview);
            }
        } else {
            callForwardStatusView.setText(R.string.voicemail_off_textview);
        }

        // Runs last so that, for plan-code countries, its tier labels replace the counts and any
        // unlimited label set above.
        setUsageTexts(totalText, totalMin, displayMins, remainingText);
    }

    /**
     * 设置暂停状态
     */
    public final void showToggleSuspendDialog(final PhoneBean phoneBean) {
        // Suspended numbers get a resume prompt, others a suspend prompt; each dialog has its own
        // OK and cancel listener classes.
        if (phoneBean.suspendFlag) { // 提示恢复该号码
            AlertDialogBuilder resumeDlg = new AlertDialogBuilder(this);
            resumeDlg.setTitle(R.string.info);
            resumeDlg.setMessage(R.string.Key_6214_restore_suspended);
            resumeDlg.setPositiveButton(R.string.ok, new PhoneNumberDetailsClickListener(this));
            resumeDlg.setNegativeButton(R.string.cancel, new PhoneNumberDialogDismissListener(this, resumeDlg));
            resumeDlg.show();
        } else { // 提示暂停该号码
            AlertDialogBuilder suspendDlg = new AlertDialogBuilder(this);
            suspendDlg.setTitle(R.string.info);
            suspendDlg.setMessage(R.string.private_text_dialog_private_number);
            suspendDlg.setPositiveButton(R.string.ok, new PhoneNumberFreeClickListener(this));
            suspendDlg.setNegativeButton(R.string.cancel, new PhoneNumberDialogCancelListener(this, suspendDlg));
            suspendDlg.show();
        }
    }

    /**
     * Upgradable plans get the Key_7030 label and a duration text chosen by product id, with the
     * first matching branch winning; if none matches, the text set by an earlier refresh stays.
     * Other plans show remaining days or the expired string.
     */
    public final void setExpirationText(int displayDays, TextView totalExpiration, Callplan callplan) {
        if (isUpgradablePlan) {
            packageExpirationView.setText(R.string.Key_7030);
            if (callplan.productId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                    || callplan.productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")) {
                totalExpiration.setText(getString(R.string.Key_7101, "1"));
            } else if (callplan.productId.startsWith("ar_group_cm_and_iap_callingplan_06")
                    || callplan.productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_06")
                    || callplan.productId.startsWith("ar_group_cm_and_iap_new_callingplan_06_upgrade")
                    || callplan.productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade")) {
                totalExpiration.setText(getString(R.string.Key_7100, "6"));
            } else if (callplan.productId.startsWith("ar_group_cm_and_iap_callingplan_11")
                    || callplan.productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_11")) {
                // 非升级类套餐
                totalExpiration.setText(getString(R.string.Key_7107, "1"));
            } else if (callplan.productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01")
                    || callplan.productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00")
                    || callplan.productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01")
                    || callplan.productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00")) {
                // 试用套餐
                if (callplan.expiration <= 7) {
                    // These trial products show their expiration value when it is 7 or less,
                    // otherwise the same text as the callingplan_06 branch.
                    totalExpiration.setText(
                            getString(R.string.Key_7105, "" + callplan.expiration));
                } else {
                    totalExpiration.setText(getString(R.string.Key_7100, "6"));
                }
            } else if (CallingPlanUtils.isGroupPlanId(callplan.productId)
                    || CallingPlanUtils.isCmnGroupPlanId(callplan.productId)) {
                // Any other group plan id takes its label from CallingPlanUtils.
                totalExpiration.setText(CallingPlanUtils.getPlanDurationLabel(callplan.productId));
            }
        } else {
            packageExpirationView.setText(R.string.Key_5026_purchase_call_plan_message_time);
            // 0 or fewer days shows the expired string, else the day count in brackets, e.g. 12
            // days fills the bracket string with "12".
            if (displayDays <= 0) {
                totalExpiration.setText(R.string.private_phone_expired);
            } else {
                totalExpiration
                        .setText(getString(R.string.private_text_days_brackets, "" + displayDays));
            }
        }
    }

    /**
     * Only for country codes that CallingPlanUtils.isPlanCode accepts: both headings change, both
     * counts become tier labels (negatives clamped to 0), and the rates button in the title bar is
     * shown with its icon.
     */
    public final void setUsageTexts(TextView totalText, TextView totalMin, int displayMins, int remainingText) {
        if (phoneBean != null && CallingPlanUtils.isPlanCode(phoneBean.countryCode)) {
            TextView minTips = (TextView) findViewById(R.id.tv_package_min_content);
            TextView textTips = (TextView) findViewById(R.id.tv_package_text_content);
            textTips.setText(R.string.Key_7256);
            minTips.setText(R.string.Key_7252);
            totalText.setText(CallingPlanUtils
                    .getPlanTierLabel(remainingText <= 0 ? 0 : remainingText));
            totalMin.setText(CallingPlanUtils.getPlanTierLabel(displayMins <= 0 ? 0 : displayMins));
            findViewById(R.id.common_title_right_question_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.common_title_right_question_rl_iv).setBackgroundResource(R.drawable.icon_rates);
        }
    }
}
