/*
 * Shows one private phone number for the user to confirm, then drives the next step: locking it
 * for a free trial or a paid purchase, rebinding it to an existing call plan when a coupon extra
 * is present, or first fetching a free-trial number when the launch intent asks for that path.
 * onCreate builds the views, registers one receiver for the lock, order, setting, package-detail,
 * order-result and free-trial-number broadcasts, and fills codeBean either from the intent or from
 * FreeTrialNumberManager. Listener, receiver and runnable classes act on the activity through the
 * public static accessors, which lead into the save, navigate and dialog methods. Successful saves
 * write PhoneBean rows through TelviVexTable and then call navigateAfterSuccess, which leaves the
 * screen at most once per instance.
 */
package ws.cysano.im.ui.telvivex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.NamedEventAnalytics;
import app.main.core.analytics.AnalyticsPrivate;
import app.analytics.EventTracker;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.main.core.model.privatenumber.ActionNames;
import app.payment.android.AndroidPaySubsManager;
import app.payment.android.CanBuyProductIds;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.client.core.model.privatenumber.feature.FeatureSwitch;
import app.telvivex.random.FreeTrialNumberManager;
import app.main.core.model.user.UserInfo;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.account.ConfirmDialog;
import app.client.core.ui.handlers.BuyAgainCancelListener;
import app.client.core.ui.handlers.BuyAgainContinueListener;
import app.telvivex.handlers.ConfirmPhoneNumberActionListener;
import app.telvivex.handlers.ConfirmPhoneNumberButtonListener;
import app.telvivex.handlers.ConfirmPhoneNumberReceiver;
import app.telvivex.handlers.ConfirmPhoneNumberRunnable;
import app.client.core.ui.handlers.LockFailReselectListener;
import app.client.core.ui.handlers.ResultCancelListener;
import app.main.core.util.AppEnvironment;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.messages.WebViewActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

/**
 * The activity is its own click handler: onClick dispatches by view id to back, free trial,
 * continue and the two legal links.
 */
public class PrivateConfirmPhoneNumberActivity extends BasePrivateActivity implements View.OnClickListener {
    /**
     * Number being confirmed; null until initFromIntent reads it from the intent or
     * startFreeTrailFromServer receives one, and rebind, lock, trial purchase and package
     * selection return early while it is null.
     */
    public CodeBean codeBean;
    public String phoneNumberFormat;
    /**
     * Copied only into the trial PhoneBean by saveTrialPhoneBean; savePhoneBean and
     * replacePhoneNumber read the intent's callPlanId extra instead.
     */
    public int callPlanId;
    public String displayName;
    /**
     * Set to true when TelviVexTable reports no stored primary number, so the first number a user
     * gets becomes primary by default.
     */
    public boolean isPrimary;
    /**
     * Guard that lets navigateAfterSuccess act only once, even if several success paths reach it.
     */
    public boolean pendingNavigation = true;
    public boolean isUsPhone = false;
    public boolean hasCoupon = false;
    public boolean trialStarted = false;
    /**
     * Status copied into the trial PhoneBean; a value of 5 skips the database save and only 0 lets
     * the number become the session's primary number.
     */
    public int bindStatus;
    public long startTime;
    public String productCode;
    public String secondaryCode;
    /**
     * Filled by initContinueButton from a stored preference; onStop sets that preference after the
     * first visit, so the continue button is hidden only on the first entry.
     */
    public boolean notFirstEnter;
    /**
     * Re-armed by openPackageSelection and cleared by onRestart so the risk alert opens once per
     * trip to the package screen.
     */
    public boolean shouldShowRiskAlert = true;

    /**
     * Request code shared between onRestart, which starts the alert screen, and onActivityResult,
     * which reacts to its answer.
     */
    public static int alertRequestCode = 5;
    /**
     * Becomes true when the user opens package selection while the free-trial button is visible;
     * onRestart needs it before showing the risk alert.
     */
    public boolean trialVisible = false;
    public LinearLayout noBillLayout;
    /**
     * Intent extra that picks the start path in onCreate: empty means the number comes in the
     * intent, anything else means a free-trial number is fetched.
     */
    public String confirmViewFrom;
    public boolean defaultEnabled = true;
    /**
     * True while loadFreeTrialNumber is waiting for a number; cleared once
     * startFreeTrailFromServer gets one.
     */
    public boolean loadingNumber = false;

    /**
     * Built with this activity at field initialization, registered in registerLockReceiver and
     * unregistered in onDestroy, so both must stay paired.
     */
    public BroadcastReceiver lockReceiver = new ConfirmPhoneNumberReceiver(this);

    // Accessors used by the listener classes.
    public static CodeBean getCodeBean(PrivateConfirmPhoneNumberActivity activity) {
        // Returns the field as is, so callers may receive null before a number is known.
        return activity.codeBean;
    }

    public static String getDisplayName(PrivateConfirmPhoneNumberActivity activity) {
        return activity.displayName;
    }

    public static void queryBalance(PrivateConfirmPhoneNumberActivity activity) {
        activity.requestMyBalance();
    }

    public static boolean isTrialStarted(PrivateConfirmPhoneNumberActivity activity) {
        return activity.trialStarted;
    }

    public static void refreshCodeBeanOf(PrivateConfirmPhoneNumberActivity activity) {
        // Asks FreeTrialNumberManager again for a free-trial number; gives outside classes a way
        // to repeat the fetch.
        activity.startFreeTrailFromServer();
    }

    public static boolean isNumberLoading(PrivateConfirmPhoneNumberActivity activity) {
        return activity.loadingNumber;
    }

    public static void callOpenReturnTab(PrivateConfirmPhoneNumberActivity activity) {
        activity.openReturnTab();
    }

    public static void goToMainWithNumber(PrivateConfirmPhoneNumberActivity activity) {
        activity.openNumberTab();
    }

    public static void callOpenOptionTab(PrivateConfirmPhoneNumberActivity activity) {
        activity.openOptionTab();
    }

    public static void callOpenDefaultTab(PrivateConfirmPhoneNumberActivity activity) {
        activity.openDefaultTab();
    }

    public static boolean isPrimaryOf(PrivateConfirmPhoneNumberActivity activity) {
        return activity.isPrimary;
    }

    public static void showPhoneLoadingDialog(PrivateConfirmPhoneNumberActivity activity) {
        // Opens PrivatePhoneNumberDetailsActivity and finishes this screen; no dialog is shown by
        // this path.
        activity.openPhoneNumberDetails();
    }

    public static void startTrialPurchaseOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.startTrialPurchase();
    }

    public static void goToPackageSelectionOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.openPackageSelection();
    }

    public static void goToOtherPackagesOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.openMultiCountrySelectPackage();
    }

    public static void showLockFailDialogOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.showLockFailDialog();
    }

    public static void applyNumberSettingOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.updateTelviVexSetting();
    }

    public static void saveOwnedNumberOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.replacePhoneNumber();
    }

    public static void requestNumberListOf(PrivateConfirmPhoneNumberActivity activity) {
        activity.requestTelviVexList();
    }

    /**
     * Returns the value it stores, letting a caller set and test the flag in one expression.
     */
    public static boolean setTrialStarted(PrivateConfirmPhoneNumberActivity activity, boolean started) {
        activity.trialStarted = started;
        return started;
    }

    public static void triggerSavePurchase(PrivateConfirmPhoneNumberActivity activity, boolean updatePrimarySetting) {
        // Saves the number as a trial purchase with its call plan, then navigates and hides the
        // loading dialog.
        activity.saveTrialPhoneBean(updatePrimarySetting);
    }

    public static void triggerManageNumber(PrivateConfirmPhoneNumberActivity activity, boolean updatePrimarySetting) {
        // Saves the number as a managed number with the current display name, then navigates.
        activity.savePhoneBean(updatePrimarySetting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, because it looks up views with
        // findViewById.
        setContentView(R.layout.view_private_confirm_phone_number);

        String title = getString(R.string.private_title_confirm_phone);
        setTitle(title);

        // initComponent creates loadingDialog, which loadFreeTrialNumber uses right after; the
        // receiver is registered before any request goes out so that replies arriving as these
        // broadcasts are not missed.
        initComponent();
        registerLockReceiver();

        confirmViewFrom = getIntent().getStringExtra("confirmViewFromGetANumber");
        if (StringUtils.isEmpty(confirmViewFrom)) {
            initFromIntent();
        } else {
            loadFreeTrialNumber();
        }

    }

    /**
     * Switches the screen into free-trial mode and blocks it with a non-cancelable loading dialog
     * until a number arrives.
     */
    public final void loadFreeTrialNumber() {
        showFreeTrialViews(true);
        loadingDialog.setCancelable(false);
        showLoading();
        loadingNumber = true;
        startFreeTrailFromServer();
    }

    public final void startFreeTrailFromServer() {
        // If the manager has no number yet, nothing is shown and the retry branch below is taken.
        CodeBean codeBean = FreeTrialNumberManager.getInstance().getFreeTrialNumber();
        if (codeBean != null) {
            NamedEventAnalytics.logView("free_trail_number_confirm_view");

            this.codeBean = codeBean;
            // Any number from the free-trial manager is treated as a US number, the same flag
            // onStart uses before storing it in ConfigHolder.
            this.isUsPhone = true;
            phoneNumberFormat = this.codeBean.getFormattedNumber();
            TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
            tv_phone.setText(phoneNumberFormat);
            displayName = TelviVexTable.getPrivateDisplayName();
            // Same display name and primary rules as initFromIntent, so both start paths fill the
            // fields alike.
            isPrimary = !TelviVexTable.hasPrimaryFlag();
            // Called after showFreeTrialViews has made the trial button visible, which
            // initContinueButton checks when deciding whether to hide the continue button.
            initContinueButton();
            loadingNumber = false;
            hideLoading();
        } else {
            // No number yet: a ConfirmPhoneNumberRunnable is posted on a Handler for this thread's
            // looper 3 * 1000 = 3000 ms later, while the loading dialog stays up and loadingNumber
            // stays true.
            new Handler().postDelayed(new ConfirmPhoneNumberRunnable(this), 3 * 1000);
        }
    }

    public final void initComponent() {
        // Tapping outside cancels the dialog by default; the free-trial and coupon paths later
        // turn off even back-button cancelling with setCancelable(false).
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(true);

        noBillLayout = (LinearLayout) findViewById(R.id.no_bill_linearlayout);
    }

    private void registerLockReceiver() {
        // One filter carries six actions, so a single receiver handles all lock, order, setting,
        // package, order-result and free-trial replies.
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER");
        filter.addAction("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER");
        filter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        filter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        filter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        filter.addAction("action_get_random_free_trail_phone_number");
        this.registerReceiver(lockReceiver, filter);
    }

    /**
     * Sends one event and one view name chosen by two facts: whether the free-trial button is
     * visible and whether the number is special; for example a visible button with a plain number
     * logs show_ft_number_confirm_view and the free_trail_number_confirm_view view.
     */
    public void trackConfirmViewShown() {
        if (findViewById(R.id.btn_try).getVisibility() == View.VISIBLE) {
            // Have Free Trail button
            if (codeBean != null && codeBean.specialNumber) {
                NamedEventAnalytics.logEvent("show_ft_v_number_confirm_view");
            } else {
                NamedEventAnalytics.logEvent("show_ft_number_confirm_view");
            }
            NamedEventAnalytics.logView("free_trail_number_confirm_view");
        } else {
            // No Free Trail button
            if (codeBean != null && codeBean.specialNumber) {
                NamedEventAnalytics.logEvent("show_v_number_confirm_view");
            } else {
                NamedEventAnalytics.logEvent("show_number_confirm_view");
            }
            NamedEventAnalytics.logView("no_ft_number_confirm_view");
        }
    }

    private void initFromIntent() {

        // Reads the number and its US flag from the launch intent; without a number the screen
        // cannot work, so it finishes straight away.
        codeBean = this.getIntent().getParcelableExtra("code_bean");
        isUsPhone = this.getIntent().getBooleanExtra("isUsPhone", false);
        if (codeBean == null) {
            Logger.info("PrivateConfirmPhoneNumberActivity", "codeBean is null");
            NamedEventAnalytics.logEvent("private_number_codebean_null");
            finish();
            // The return keeps the remaining setup from running on a finishing activity with a
            // null codeBean.
            return;
        }

        phoneNumberFormat = codeBean.getFormattedNumber();
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(phoneNumberFormat);

        displayName = TelviVexTable.getPrivateDisplayName();
        isPrimary = !TelviVexTable.hasPrimaryFlag();

        // The trial path is offered only when the number allows trials and is either a US number
        // or a special number with the feature switch on; for example a special non-US number with
        // trialCount 1 qualifies only if FeatureSwitch.isEnabled() is true.
        if (codeBean.trialCount > 0 && (isUsPhone || (codeBean.specialNumber && FeatureSwitch.isEnabled()))) {
            UserInfo user = AppSession.getInstance().getUserInfo();
            Logger.info("TAG", "phoneCode----" + PrefKeys.getString("phoneCode", this));
            Logger.info("TAG", "mobie-----" + user.mobile);
            // A user who already has a trial call record for their user id gets no trial button,
            // even when the number qualifies.
            if (!TelviVexTable.hasTrialCallForUser(String.valueOf(AppSession.getInstance().getUserId()))) {
                showFreeTrialViews(true);
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_show_trial_btn_1", null, 0L);
            }

        }

        // Must follow the trial-button decision above because initContinueButton reads the trial
        // button's visibility.
        initContinueButton();

        // For special numbers the trial button's visibility decides which qualification event is
        // tracked.
        if (codeBean.specialNumber) {
            if (findViewById(R.id.btn_try).getVisibility() == View.VISIBLE) {
                EventTracker.trackEvent(this, "Feature Number Trial", "feature_number_trial_qualified", null, 0L);
            } else {
                EventTracker.trackEvent(this, "Feature Number Trial", "feature_number_trial_qualified_no", null, 0L);
            }
        }
        trackConfirmViewShown();
    }

    @Override
    public void onBackPressed() {
        // Back presses are tracked by the four combinations of the trial and continue buttons'
        // visibility.
        if (findViewById(R.id.btn_try).getVisibility() == View.VISIBLE) {
            NamedEventAnalytics.logEvent("ft_number_confirm_back_btn");
            if (findViewById(R.id.btn_continue).getVisibility() == View.VISIBLE) {
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_click_back_show_two_btn", null, 0L);
            } else {
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_click_back_only_show_trial_btn", null, 0L);
            }
        } else {
            NamedEventAnalytics.logEvent("no_ft_number_confirm_back_btn");
            if (findViewById(R.id.btn_continue).getVisibility() == View.VISIBLE) {
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_click_back_only_show_continue_btn", null, 0L);
            } else {
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_click_back_no_btn", null, 0L);
            }
        }

        // Unless the screen was opened from MyProfileEditActivity, a non-empty coupon extra either
        // finishes the screen for one fixed code or opens PrivateInterimActivity carrying the
        // coupon forward.
        if (!"MyProfileEditActivity".equals(getIntent().getStringExtra("from"))) {
            if (!StringUtils.isEmpty(getIntent().getStringExtra("coupon"))) {
                if (getIntent().getStringExtra("coupon").equals("100000"))
                    finish();
                else {
                    Intent intent = new Intent(this, PrivateInterimActivity.class);
                    intent.putExtra("coupon", getIntent().getStringExtra("coupon"));
                    startActivity(intent);
                }
            }
        }

        // Runs for every path above, so the normal back handling still happens after the coupon
        // branch.
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Returning to this screen after opening package selection with the trial button visible
        // shows the risk alert once; its answer arrives in onActivityResult under
        // alertRequestCode.
        if (trialVisible && shouldShowRiskAlert) {
            shouldShowRiskAlert = false;

            if (codeBean != null && codeBean.specialNumber) {
                NamedEventAnalytics.logEvent("v_package_view_back_show_risk");
            } else {
                NamedEventAnalytics.logEvent("package_view_back_show_risk_view");
            }
            Intent intent = new Intent(this, PrivateFreeTrailAlertAgainActivity.class);
            // Tells the alert screen whether the number is special; false when codeBean is null.
            intent.putExtra("isPretty", (codeBean != null && codeBean.specialNumber) ? true : false);
            startActivityForResult(intent, alertRequestCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only plain, non-special US numbers that allow trials are stored as the selected number
        // in the shared ConfigHolder.
        if (isUsPhone && codeBean != null && !codeBean.specialNumber && codeBean.trialCount > 0) {
            ConfigHolder.getInstance().numberSelected = true;
            ConfigHolder.getInstance().selectedCodeBean = codeBean;
        }

        if (codeBean != null && codeBean.specialNumber) {
            EventTracker.trackEvent(this, "Private Number", "私密号码-靓号确认界面", null, 0L);
        } else {
            EventTracker.trackEvent(this, "Private Number", "私密号码-号码确认界面", null, 0L);
        }

        AnalyticsPrivate.sendEvent("Private Number", "PrivateConfirmPhoneNumberActivity", null, 0);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks the first visit as done so initContinueButton shows the continue button on later
        // visits.
        if (!notFirstEnter) {
            PreferenceHelper.putBoolean("notFirstEnterConfirmPhoneNumberActivity", true, this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keeps the loading dialog only when the result is OK and carries is_paypal set to true;
        // every other result hides it.
        if (resultCode != RESULT_OK || data == null || !data.getBooleanExtra("is_paypal", false)) {
            hideLoading();
        }

        // Request code 4 is the one startTrialPurchase uses; an OK result flagged with
        // showSubsBuyAgainDialog offers the buy-again dialog.
        if (4 == requestCode && resultCode == RESULT_OK && data != null && data.hasExtra("showSubsBuyAgainDialog")) {
            showBuyAgainDialog();
        }

        // An OK answer from the risk alert goes straight into the trial purchase and a cancel
        // closes this screen; other result codes do nothing.
        if (alertRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                startTrialPurchase();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.common_title_back_rl:
                onBackPressed();
                break;

            // free trail
            case R.id.btn_try:
                // The free-trial button locks the number with the trial flag set.
                lockNumber(true);
                break;
            case R.id.btn_continue:
                // With a coupon extra, continue rebinds the number to the intent's call plan under
                // a non-cancelable loading dialog; otherwise it locks the number for purchase.
                if (!StringUtils.isEmpty(getIntent().getStringExtra("coupon"))) {
                    loadingDialog.setCancelable(false);
                    rebindPhoneNumber(codeBean);
                } else {
                    lockNumber(false);
                }
                break;

            case R.id.termsofservice_textview: {
                Intent intent = new Intent();
                // WebViewActivity receives type "0" for terms of service and "1" for the privacy
                // policy.
                intent.putExtra("type", "0");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.privacypolicy_textview: {
                Intent intent = new Intent();
                intent.putExtra("type", "1");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Rebinds the chosen number to the call plan given by the intent's callPlanId extra,
     * defaulting to 0, with the loading dialog shown.
     */
    public final void rebindPhoneNumber(CodeBean codeBean) {
        if (codeBean == null) {
            return;
        }

        showLoading();
        try {
            Logger.info("PrivateConfirmPhoneNumberActivity", "RebindPhoneNum:" + codeBean.isoCountryName);
            // Canadian numbers use the overload that also takes a fixed package service code and
            // the provider id; all other countries use the shorter overload.
            if (codeBean.isoCountryName != null && codeBean.isoCountryName.equals("CA")) {
                Logger.info("PrivateConfirmPhoneNumberActivity", "RebindPhoneNum_CA:" + codeBean.phoneNumber);
                Jucore.getInstance().getVirtualNumberInst().RebindPhoneNumToCallPlan(0, 2, codeBean.countryCode, codeBean.areaCode,
                        codeBean.phoneNumber, codeBean.phoneType, getIntent().getIntExtra("callPlanId", 0), codeBean.specialNumber, "CM00001", codeBean.providerId);
            } else {
                Logger.info("PrivateConfirmPhoneNumberActivity", "RebindPhoneNum: " + "cmdCookie--0" + "commandTag--" + 2 + "countryCode--" + codeBean.countryCode
                        + "areaCode--" + codeBean.areaCode + "phoneNumber--" + codeBean.phoneNumber + "phoneType--" + codeBean.phoneType + "rebindToCallPlanId--"
                        + getIntent().getIntExtra("callPlanId", 0) + "specialNumber--" + codeBean.specialNumber);

                Jucore.getInstance().getVirtualNumberInst().RebindPhoneNumToCallPlan(0, 2, codeBean.countryCode, codeBean.areaCode,
                        codeBean.phoneNumber, codeBean.phoneType, getIntent().getIntExtra("callPlanId", 0), codeBean.specialNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateConfirmPhoneNumberActivity", e.getMessage());
            hideLoading();
        }
        startRequestTimeout();
    }

    /**
     * Locks the number through CommonRestCall, with trial choosing the free-trial or the purchase
     * lock.
     */
    public final void lockNumber(boolean trial) {
        if (codeBean == null) {
            return;
        }

        showLoading();

        // Each lock logs either a vanity or a plain event, plus one event counted for all locks.
        if (codeBean.specialNumber) {
            NamedEventAnalytics.logEvent("lock_vanity_number_request");
        } else {
            NamedEventAnalytics.logEvent("lock_phone_number_request");
        }
        NamedEventAnalytics.logEvent("lock_phone_number_request_all");

        try {
            // Country and provider codes are sent as decimal strings built with String.valueOf.
            CommonRestCall.lockNumber(codeBean.phoneNumber, String.valueOf(codeBean.countryCode), String.valueOf(codeBean.providerId), trial);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateConfirmPhoneNumberActivity", e.getMessage());
            hideLoading();
        }

        // Starts the base-class timeout for the lock request whether the call was sent or threw.
        startRequestTimeout();
    }

    /**
     * Balance and list requests only log failures; they neither touch the loading dialog nor start
     * a timeout.
     */
    public final void requestMyBalance() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0, 2);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateConfirmPhoneNumberActivity", e.getMessage());
        }
    }

    public final void requestTelviVexList() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetTelviVexList(0, 2);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateConfirmPhoneNumberActivity", e.getMessage());
        }
    }

    /**
     * Builds the trial PhoneBean from codeBean plus the status, start time and product codes held
     * in this activity's public fields, then saves it and its call plan.
     */
    public final void saveTrialPhoneBean(boolean updatePrimarySetting) {
        // When asked, the activity's primary choice is copied into codeBean first, because
        // primaryFlag below is read from codeBean.
        if (updatePrimarySetting) {
            codeBean.isPrimary = isPrimary;
        }

        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = codeBean.countryCode;
        phoneBean.areaCode = codeBean.areaCode;
        phoneBean.phoneNumber = codeBean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = codeBean.isPrimary;
        // The display name comes from codeBean, unlike savePhoneBean, which copies the activity's
        // displayName into codeBean first.
        phoneBean.displayName = codeBean.displayName;
        phoneBean.status = bindStatus;
        phoneBean.startTime = startTime;
        phoneBean.productId = productCode;
        phoneBean.paymentId = secondaryCode;
        phoneBean.state = 5;
        phoneBean.provision = 15;
        phoneBean.isPrettyNumber = codeBean.specialNumber;

        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.callPlanId = callPlanId;
        phoneBean.syncFlag = 0;

        phoneBean.providerId = codeBean.providerId;
        String canCode = codeBean.isoCountryName;
        // Canadian numbers get the fixed package service code; every other number gets an empty
        // string here.
        if (canCode != null && canCode.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else {
            phoneBean.packageServiceId = "";
        }

        // A status of 5 skips storing the phone row, but the call plan save, analytics and
        // navigation below still run.
        if (bindStatus != 5) {
            TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
        }

        Logger.info("PrivateConfirmPhoneNumberActivity", String.valueOf(AppSession.getInstance().getUserId()) + "==status:" + bindStatus + ", phone:" + phoneBean.phoneNumber);
        saveTrialCallplan();
        NamedEventAnalytics.logEvent("confirm_view_ft_purchase_success");
        Logger.info("PrivateConfirmPhoneNumberActivity", "phoneNumber:" + phoneBean.phoneNumber + ", primaryFlag:" + phoneBean.primaryFlag);
        // Only a primary number saved with status 0 becomes the session's primary number.
        if (phoneBean.primaryFlag && bindStatus == 0) {
            AppSession.getInstance().setPrimaryNumber(phoneBean.phoneNumber, phoneBean.provision);
        }

        // Navigation runs before hideLoading, so the dialog is hidden even when this screen
        // finishes.
        navigateAfterSuccess();
        hideLoading();
    }

    /**
     * Adds a local trial call plan for the number unless one with the same upgrade product id
     * already exists for this user.
     */
    public final void saveTrialCallplan() {
        String productId = AndroidPaySubsManager.getTrialUpgradeProductId(productCode);
        String tagDesc = AndroidPaySubsManager.getTrialUpgradeTagDesc(productCode, this);
        if (TelviVexTable.hasCallplan(String.valueOf(AppSession.getInstance().getUserId()), codeBean.phoneNumber, productId)) {
            return;
        } else {
            Callplan callplan = new Callplan();
            callplan.phoneNum = codeBean.phoneNumber;
            // The tag description is a comma-separated list whose fields at index 1, 2 and 3 are
            // read as integers for minutes, texts and days of validity; index 0 is not used here.
            String[] callDesc = tagDesc.split(",");
            callplan.planName = "Trial " + getString(R.string.Key_5031_call_plan_180day);
            callplan.productId = productId;
            callplan.maxTotalMinutes = Integer.parseInt(callDesc[1]);
            callplan.maxTotalTexts = Integer.parseInt(callDesc[2]);
            callplan.expiration = Integer.parseInt(callDesc[3]);
            // End time is in seconds: now in seconds plus days times 86400, so a value of 30 adds
            // 30 * 86400 = 2,592,000 seconds.
            callplan.endTime = System.currentTimeMillis() / 1000 + Integer.parseInt(callDesc[3]) * 24 * 60 * 60;
            TelviVexTable.addCallPlan(String.valueOf(AppSession.getInstance().getUserId()), callplan);
        }
    }

    /**
     * Offers three buttons after a save, each handled by a separate listener class; dialogType is
     * passed only to the cancel listener so it can tell which source opened the dialog.
     */
    public void showNavigationDialog(Activity activity, final int dialogType) {
        if (activity == null) {
            return;
        }

        ConfirmDialog ad = new ConfirmDialog(activity);

        ad.setTitleText(phoneNumberFormat);
        ad.setMessageRes(R.string.Key_6856);
        ad.setPositiveButton(R.string.Key_6857, new ConfirmPhoneNumberActionListener(PrivateConfirmPhoneNumberActivity.this));

        ad.setNegativeButton(R.string.Key_6858, new ConfirmPhoneNumberButtonListener(PrivateConfirmPhoneNumberActivity.this));

        ad.setNeutralButton(R.string.cancel, new ResultCancelListener(PrivateConfirmPhoneNumberActivity.this, dialogType));

        // The dialog is shown only while the activity is not finishing; otherwise the attempt is
        // just logged.
        if (!activity.isFinishing()) {
            Logger.info("PrivateConfirmPhoneNumberActivity", "!((Activity)context).isFinishing(): true");
            ad.show();
        } else {
            Logger.info("PrivateConfirmPhoneNumberActivity", "!((Activity)context).isFinishing(): false");
        }

    }

    /**
     * Saves the number as a normal managed number with status 0, using the display name held by
     * the activity and the call plan id from the intent.
     */
    public final void savePhoneBean(boolean updatePrimarySetting) {
        codeBean.displayName = displayName;
        if (updatePrimarySetting) {
            codeBean.isPrimary = isPrimary;
        }

        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = codeBean.countryCode;
        phoneBean.areaCode = codeBean.areaCode;
        phoneBean.phoneNumber = codeBean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = codeBean.isPrimary;
        phoneBean.displayName = codeBean.displayName;
        phoneBean.isPrettyNumber = codeBean.specialNumber;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.syncFlag = 0;
        phoneBean.status = 0;
        phoneBean.callPlanId = getIntent().getIntExtra("callPlanId", 0);

        phoneBean.providerId = codeBean.providerId;
        String canCode = codeBean.isoCountryName;
        if (canCode != null && canCode.equals("CA")) {
            phoneBean.packageServiceId = "CM00001";
        } else {
            // Non-Canadian numbers keep the package service id from codeBean, or an empty string
            // when it is null.
            phoneBean.packageServiceId = codeBean.packageServiceId == null ? "" : codeBean.packageServiceId;
        }
        TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
        Logger.info("PrivateConfirmPhoneNumberActivity", "success，" + "managerPhoneNumber, displayName:" + displayName + ", phoneNumber:" + phoneBean.phoneNumber);
        navigateAfterSuccess();
    }

    /**
     * Sends the display name and primary choice to the server, with primaryFlag encoded as 1 for
     * true and 0 for false.
     */
    public final void updateTelviVexSetting() {
        TelviVexSettingParam param = new TelviVexSettingParam();
        param.phoneNumber = codeBean.phoneNumber;
        param.displayName = displayName;
        param.primaryFlag = isPrimary ? 1 : 0;
        try {
            Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(0, 2, param);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateConfirmPhoneNumberActivity", e.getMessage());
            hideLoading();
        }
        startRequestTimeout();
    }

    /**
     * Only true does anything; false leaves all views as they are.
     */
    public final void showFreeTrialViews(boolean show) {
        if (show) {
            Button button = (Button) findViewById(R.id.btn_try);
            button.setVisibility(View.VISIBLE);

            findViewById(R.id.phone_free_number_cancel_anytime).setVisibility(View.VISIBLE);

            // Swaps the normal number layout for the free-trial one and shows the subscription
            // note texts.
            findViewById(R.id.normal_phone_number_layout).setVisibility(View.GONE);
            findViewById(R.id.free_phone_number_layout).setVisibility(View.VISIBLE);

            TextView noteTextView = (TextView) findViewById(R.id.phone_confirm_note);
            noteTextView.setVisibility(View.VISIBLE);
            noteTextView.setText(R.string.about_subs_note);

            findViewById(R.id.phone_confirm_freesubs_note_title).setVisibility(View.VISIBLE);

            Button buyButton = (Button) findViewById(R.id.btn_continue);
            // Restyles the continue button as a white button with blue text next to the visible
            // trial button.
            buyButton.setBackgroundResource(R.drawable.cysano_btn_white);
            buyButton.setTextColor(getResources().getColor(R.color.blue_007bff));

            showTermsLinks();
        }
    }

    public final void showTermsLinks() {
        findViewById(R.id.free_terms_content_ll).setVisibility(View.VISIBLE);
        TextView tosTextView = (TextView) findViewById(R.id.termsofservice_textview);
        // setFlags replaces all paint flags with the underline alone, so anti-aliasing has to be
        // turned on again right after.
        tosTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tosTextView.getPaint().setAntiAlias(true);
        tosTextView.setOnClickListener(this);
        TextView privacyTextView = (TextView) findViewById(R.id.privacypolicy_textview);
        privacyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyTextView.getPaint().setAntiAlias(true);
        privacyTextView.setOnClickListener(this);
    }

    /**
     * Tells the user that locking failed; the only button lets them pick another number through
     * LockFailReselectListener.
     */
    public final void showLockFailDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(R.string.friendly_tip);
        dialog.setMessage(R.string.lock_fail_content);
        dialog.setPositiveButton(R.string.lock_fail_reselect, new LockFailReselectListener(this));
        dialog.show();
    }

    /**
     * Replaces the number given by the intent's phone_number extra with codeBean's number in local
     * storage.
     */
    public final void replacePhoneNumber() {
        PhoneBean phoneBean = new PhoneBean();
        phoneBean.countryCode = codeBean.countryCode;
        phoneBean.areaCode = codeBean.areaCode;
        phoneBean.phoneNumber = codeBean.phoneNumber;
        phoneBean.payType = 1;
        phoneBean.primaryFlag = codeBean.isPrimary;
        phoneBean.displayName = displayName;
        phoneBean.isPrettyNumber = codeBean.specialNumber;
        phoneBean.createTime = System.currentTimeMillis();
        phoneBean.syncFlag = 0;
        phoneBean.status = 0;

        phoneBean.providerId = codeBean.providerId;
        String canCode = codeBean.isoCountryName;
		if (canCode != null && canCode.equals("CA")) {
			phoneBean.packageServiceId = "CM00001";
		} else {
			phoneBean.packageServiceId = codeBean.packageServiceId == null ? ""
					: codeBean.packageServiceId;
		}

        phoneBean.callPlanId = getIntent().getIntExtra("callPlanId", 0);

        Logger.info("TAG", "phone2--" + getIntent().getStringExtra("phone_number"));
        Logger.info("TAG", "phone3--" + phoneBean.phoneNumber);

        // Order matters: the old row is updated to the new number, the old number's row is
        // deleted, and the full new PhoneBean is saved last.
        TelviVexTable.updatePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"), phoneBean.phoneNumber);
        TelviVexTable.deletePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
        TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerLockReceiver in onCreate.
        this.unregisterReceiver(lockReceiver);
    }

    public final void navigateAfterSuccess() {
        // Clearing the flag first makes any later call a no-op, even when this branch shows a
        // dialog instead of leaving.
        if (pendingNavigation) {
            pendingNavigation = false;
            // The shared ActionNames.currentSource says where the flow began: two sources open a
            // main-screen tab, three show the dialog with types 0, 1 and 2, and any other value
            // opens the number details screen.
            if (ActionNames.numberSource.equals(ActionNames.currentSource)) {
                openNumberTab();
            } else if (ActionNames.returnSource.equals(ActionNames.currentSource)) {
                openReturnTab();
            } else if (ActionNames.dialogSource.equals(ActionNames.currentSource)) {
                showNavigationDialog(this, 0);
            } else if (ActionNames.dialogSourceAlt.equals(ActionNames.currentSource)) {
                showNavigationDialog(this, 1);
            } else if (ActionNames.dialogSourceExtra.equals(ActionNames.currentSource)) {
                showNavigationDialog(this, 2);
            } else {
                openPhoneNumberDetails();
            }
            // The source is cleared after use so a later flow does not reuse it.
            ActionNames.currentSource = "";
        }
    }

    public final void openDefaultTab() {
        Intent intent = new Intent(PrivateConfirmPhoneNumberActivity.this, MainActivity.class);
        intent.putExtra(ActionNames.tabKey, ActionNames.defaultTab);
        // Each tab method clears activities above MainActivity, opens it on one tab and finishes
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void openOptionTab() {
        Intent intent = new Intent(PrivateConfirmPhoneNumberActivity.this, MainActivity.class);
        intent.putExtra(ActionNames.tabKey, ActionNames.optionTab);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void openReturnTab() {
        Intent intent = new Intent(PrivateConfirmPhoneNumberActivity.this, MainActivity.class);
        intent.putExtra(ActionNames.tabKey, ActionNames.returnTab);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void openNumberTab() {
        Intent intent = new Intent(PrivateConfirmPhoneNumberActivity.this, MainActivity.class);
        intent.putExtra(ActionNames.tabKey, ActionNames.numberTab);
        // Only this tab also carries the phone number, read from codeBean.
        intent.putExtra(ActionNames.phoneNumberKey, codeBean.phoneNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void openPhoneNumberDetails() {
        Intent intent = new Intent(PrivateConfirmPhoneNumberActivity.this, PrivatePhoneNumberDetailsActivity.class);
        // The phone number sent is the intent's phone_number extra when it is non-empty, otherwise
        // codeBean's number.
        String phone = "";
        Intent i = getIntent();
        phone = i.getStringExtra("phone_number");
        if (!StringUtils.isEmpty(phone)) {
            intent.putExtra("phone_number", phone);
        } else {
            if (codeBean != null) {
                intent.putExtra("phone_number", codeBean.phoneNumber);
            }
        }
        // if user has chosen coupon
        if (hasCoupon) {
            if (codeBean != null) {
                intent.putExtra("phone_number", codeBean.phoneNumber);
            }
        }
        // Always adds go_to 1, then finishes this screen after starting the details activity.
        intent.putExtra("go_to", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Joins the main text and a space, the first highlighted part in blue, a literal " and " in
     * black, and the second highlighted part in blue.
     */
    public final SpannableStringBuilder buildBuyAgainContent() {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(getString(R.string.phone_confirm_buy_again_dialog_content) + " ");
        spannableBuilder.append(blueSpan(getString(R.string.phone_confirm_buy_again_dialog_content_1)));
        spannableBuilder.append(blackSpan(" and "));
        spannableBuilder.append(blueSpan(getString(R.string.phone_confirm_buy_again_dialog_content_2)));

        return spannableBuilder;
    }

    public final SpannableString blackSpan(String source) {
        SpannableString spannableString = new SpannableString(source);
        // The span covers the whole string; INCLUSIVE_INCLUSIVE lets it extend over text inserted
        // at either end.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public final SpannableString blueSpan(String source) {
        SpannableString spannableString = new SpannableString(source);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_007bff)), 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Shown after the purchase screen returns the buy-again flag; the continue and cancel actions
     * live in their own listener classes.
     */
    public void showBuyAgainDialog() {
        if (codeBean != null && codeBean.specialNumber) {
            NamedEventAnalytics.logEvent("v_ft_cancel_purchase_alert_view");
        } else {
            NamedEventAnalytics.logEvent("ft_cancel_purchase_alert_view");
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(R.string.Key_back_trial_detail);
        confirmDialog.setMessageText(buildBuyAgainContent());
        confirmDialog.setPositiveButton(R.string.private_continue, new BuyAgainContinueListener(this));
        confirmDialog.setNegativeButton(R.string.phone_confirm_buy_again_dialog_cancel, new BuyAgainCancelListener(this));
        // prepare is called before show, so the dialog is set up with the title, message and
        // buttons above.
        confirmDialog.prepare();
        confirmDialog.show();
    }

    public final void initContinueButton() {
        // A coupon changes the continue button's text to OK and sets hasCoupon, which
        // openPhoneNumberDetails uses.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("coupon"))) {
            ((Button) findViewById(R.id.btn_continue)).setText(R.string.ok);
            hasCoupon = true;
            EventTracker.trackEvent(this, "Subs", "subs_confirmview_show_continue_btn", "coupon", 0L);
        } else {
            notFirstEnter = PreferenceHelper.getBoolean("notFirstEnterConfirmPhoneNumberActivity", this);
            // On the first entry with the trial button visible only the trial button is offered;
            // later visits show both buttons.
            if (findViewById(R.id.btn_try).getVisibility() == View.VISIBLE && (!notFirstEnter)) {
                Button button = (Button) findViewById(R.id.btn_continue);
                button.setVisibility(View.GONE);
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_show_trial_btn", null, 0L);
            } else {
                EventTracker.trackEvent(this, "Subs", "subs_confirmview_show_continue_btn", null, 0L);
            }
        }
    }

    /**
     * Opens the in-app purchase screen for the trial upgrade plan and waits for its result under
     * request code 4.
     */
    public final void startTrialPurchase() {
        if (codeBean == null) {
            return;
        }

        showLoading();
        if (codeBean != null && codeBean.specialNumber) {
            NamedEventAnalytics.logEvent("v_confirm_view_freetrial_click");
        } else {
            NamedEventAnalytics.logEvent("confirm_view_freetrial_click");
        }
        NamedEventAnalytics.logEvent("confirm_view_freetrial_click_all");

        EventTracker.trackEvent(this, "Subs", "subs_trial_click_buy", "ar_group_cm_and_iap_callingplan_trial_06_upgrade_01", 0L);
        Intent intent = new Intent(this, AndroidPayMainActivity.class);
        // The plan id depends on two switches: CanBuyProductIds.enabled picks the 00 or 01 plan,
        // and the standard-version check picks between the two id families; price is the first
        // comma field of the matching tag string.
        if (CanBuyProductIds.enabled) {
			intent.putExtra("planId", AppEnvironment.isStandardVersion(this)?"ar_group_cm_and_iap_callingplan_trial_06_upgrade_00":
				"ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00");
            intent.putExtra("price", getResources().getString(R.string.private_six_desc_package_upgrade_tag_new).split(",")[0]);
        } else {
			intent.putExtra("planId", AppEnvironment.isStandardVersion(this)?"ar_group_cm_and_iap_callingplan_trial_06_upgrade_01":
				"ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01");
            intent.putExtra("price", getResources().getString(R.string.private_six_desc_package_upgrade_tag).split(",")[0]);
        }
        intent.putExtra("tag", 2);
        intent.putExtra("is_renew", false);
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("receiver_user_id", "");
        intent.putExtra("isSubs", true);
        // The subscription product id always comes from CanBuyProductIds, whichever plan id was
        // chosen above.
        intent.putExtra("subsPId", CanBuyProductIds.getInstance().upgrade06ProductId);
        startActivityForResult(intent, 4);
    }

    /**
     * Opens multi-country package selection with the formatted number, the raw number and the
     * whole codeBean.
     */
    public final void openMultiCountrySelectPackage() {
        NamedEventAnalytics.logEvent("confirm_view_other_package_click");
        Intent intent = new Intent(this, PrivateMultiCountrySelectPackageActivity.class);
        intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
        intent.putExtra("phone_number", codeBean.phoneNumber);
        intent.putExtra("code_bean", codeBean);
        startActivity(intent);
    }

    public final void openPackageSelection() {
        if (codeBean == null) {
            return;
        }

        // Arms the risk alert that onRestart shows when the user comes back without buying, but
        // only if the trial button was on screen.
        if (findViewById(R.id.btn_try).getVisibility() == View.VISIBLE) {
            // Have Free Trail button
            trialVisible = true;
            shouldShowRiskAlert = true;
        }

        // Special numbers go to the package list; other numbers go straight to the six-month
        // package details.
        if (codeBean.specialNumber) {
            EventTracker.trackEvent(this, "Private Number", "私密号码—选中靓号选择套餐", null, 0L);// vanity
            NamedEventAnalytics.logEvent("v_confirm_view_o_package_click");
            Intent intent = new Intent(this, PrivateSelectPackageActivity.class);
            intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
            intent.putExtra("phone_number", codeBean.phoneNumber);
            intent.putExtra("code_bean", codeBean);
            startActivity(intent);
        } else {
            EventTracker.trackEvent(this, "Private Number", "私密号码—确认界面直接进购买", null, 0L);// virtual
            NamedEventAnalytics.logEvent("confirm_view_other_package_click");
            Intent intent = new Intent(this, PrivatePackageDetailsActivity.class);
            intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
            intent.putExtra("phone_number", codeBean.phoneNumber);
            intent.putExtra("code_bean", codeBean);

            // The tag string's comma fields are read by position: index 0 is the price, 1 the talk
            // time, 2 the SMS count and 3 the validity, and the planId switch follows
            // CanBuyProductIds.enabled.
            String[] callDesc = null;
            if (CanBuyProductIds.enabled) {
                callDesc = getString(R.string.private_six_desc_package_upgrade_tag_new).split(",");
                intent.putExtra("planId", "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00");
            } else {
                callDesc = getString(R.string.private_six_desc_package_upgrade_tag).split(",");
                intent.putExtra("planId", "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE");
            }
            intent.putExtra("price", callDesc[0]);
            intent.putExtra("title", R.string.Key_5031_call_plan_180day);
            intent.putExtra("tel_time", callDesc[1]);
            intent.putExtra("sms_count", callDesc[2]);
            intent.putExtra("valid", callDesc[3]);
            intent.putExtra("packageDetailBack", true);
            startActivity(intent);
        }
    }
}
