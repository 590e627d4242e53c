/*
 * Shows the renewal screen for one private phone number and runs its payment flows.
 * loadIntentExtras reads the plan and refill figures from the launching intent, and
 * refreshPackageViews reads the stored phone and call plan and fills in the totals. The renew
 * button then picks a payment path from the locale, the build and whether the guide is due. Each
 * child payment screen is started with its own request code, and onActivityResult uses those codes
 * to refresh the stored call plan and balance, fall back to Android Pay, or close after another
 * package is chosen. A broadcast receiver is registered in onCreate and unregistered in onDestroy,
 * and onResume schedules a delayed check on the phone handler.
 */
package ws.cysano.im.ui.telvivex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import app.main.core.analytics.AnalyticsPrivate;
import app.analytics.EventTracker;
import app.telvivex.db.PrefKeys;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.main.core.model.guide.PrivateNumberGuide;
import app.plan.util.CallingPlanUtils;
import app.base.core.service.price.PriceConstants;
import app.client.core.model.payment.CreditCardDiscount;
import app.base.core.service.purchase.CreditCardDiscountHelper;
import app.base.core.service.purchase.PayParamsBuilder;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.ui.listeners.StateCallback;
import app.pay.callback.PayPopupHelper;
import app.telvivex.handlers.AlipayInstallCheckTask;
import app.base.core.ui.telvivex.ConfirmClickListener;
import app.telvivex.handlers.PhoneEntryHandler;
import app.base.core.ui.telvivex.RefreshPhoneReceiver;
import app.telvivex.handlers.RenewDialogClickListener;
import app.main.core.util.ActivityChecks;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import app.im.core.util.ClickGuard;
import app.base.core.util.CountryUtils;
import app.model.privatemsg.PrivateMsgUtil;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;
import ws.cysano.im.ui.pay.WebPayActivity;
import ws.cysano.im.ui.purchase.BrainTreePurchaseActivity;

/**
 * Renewal screen that handles its own clicks and acts as the StateCallback for its pay dialogs:
 * onPrimary and onSecondary only hide the loading dialog, while onCancel shows it and reloads the
 * package views.
 */
public class PrivateRenewDetailActivity extends BasePrivateActivity implements View.OnClickListener, StateCallback {
    public final int stateInit = 1;
    public final int stateLoading = 2;
    public final int stateDone = 3;
    public String pendingText = "";
    public boolean shouldRefresh = true;
    /**
     * Starts at 1. savePhoneBean writes it as the stored status, and removeExpiredPhone does
     * nothing while it is 0.
     */
    public int phoneStatus = 1;
    public PhoneBean phoneBean;
    /**
     * Request codes 101 to 104 are how onActivityResult tells the child screens apart, so they
     * must stay distinct. The card and web-pay screens return under 101, Android Pay and PayPal
     * under 103, and package selection under 104.
     */
    public int requestCodeCard = 101;
    public String priceText;
    public CreditCardDiscount creditCardDiscount;
    /**
     * Copied into the stored phone by both savePhoneBean and insertPhoneBean.
     */
    public long updateTime;
    /**
     * Set to 1, 2 or 5 by the Alipay, PayPal and Android Pay start methods, and saved as payWay by
     * savePhoneBean. startBrainTreePurchase leaves it as it was.
     */
    public int payChannel;
    public int callPlanId;
    public String renewSource;
    public String renewOrigin;
    public TextView oneTimeNoteView;
    public boolean needToFinish = false;
    public boolean needRecommend = false;
    public Callplan callPlan;
    public String packageNameText;
    public String phoneNumberText;
    public String couponCode;
    /**
     * Derived from the code bean's country code in loadIntentExtras. It picks the
     * package-selection screen, suppresses the one-time note and changes how the totals are
     * labelled.
     */
    public boolean multiCountry = false;
    public TextView delayView;
    /**
     * Built in loadIntentExtras, and has the phone handler registered on it each time renew is
     * pressed.
     */
    public MyClientInstCallback clientInstCallback;
    public PhoneEntryHandler handler;

    public int refillCounter = 0;
    public int refillAlt = 0;
    public int refillSlot = 0;

    /**
     * The counts without "Total" come from the refill extras and are shown only for multi-country
     * numbers with package service. The totals come from the "_total" extras that putPlan writes.
     */
    public int refillMinutes = 0;
    public int refillMinutesTotal = 0;

    public int refillTextCount = 0;
    public int refillTextTotal = 0;

    public int refillExpirationDays = 0;
    public int refillExpirationTotal = 0;

    /**
     * Both are overwritten from the intent extras in loadIntentExtras. The web-pay path parses
     * renewPrice as a decimal, so it must hold a plain number such as "24.99".
     */
    public String renewPackageName = "";
    public String renewPrice = "";
    public String planId;
    public String planName;
    public int requestCodeRenewOther = 102;
    public int requestCodePayment = 103;
    public int requestCodeSelectPackage = 104;
    public CodeBean codeBean;
    public String renewType;
    public PayPopupHelper renewDetailsHelper;
    /**
     * Built with this activity. It is registered once in onCreate and unregistered in onDestroy,
     * so these two calls must stay paired.
     */
    public BroadcastReceiver refreshReceiver = new RefreshPhoneReceiver(this);

    /**
     * Field initializers run before this body, and the two listener fields have no initializer of
     * their own, so the values set here are the ones the dialogs receive.
     */
    public PrivateRenewDetailActivity() {
        super();
        confirmListener = new ConfirmClickListener(this);
        payDialogListener = new RenewDialogClickListener(this);
    }

    /**
     * The number's plan under the extras this screen reads: its stored call plan (id, name,
     * minutes, texts, days) and the plan's price, the first field of the params the plans list
     * stored for it (multi-country plans), else of its tag ("24.99,300,100,180").
     */
    public static Intent putPlan(Intent intent, Callplan plan, Context context) {
        // With no plan or no product id, the intent is returned with nothing added.
        if (plan == null || plan.productId == null) {
            return intent;
        }
        String id = plan.productId;
        String listed = PrefKeys.getString(PrefKeys.PLAN_PARAMS_PREFIX + id, context);
        // The order of the contains checks matters. An "..._06_UPGRADE" id also contains
        // "CALLINGPLAN_06", so testing the shorter token first would give upgrades the old tag.
        String tag = listed != null ? listed : id.contains("CALLINGPLAN_06_UPGRADE") ? AndroidPaySubsManager.getSixUpgradeTagDesc(context, true, id)
                : id.contains("CALLINGPLAN_06") ? AndroidPaySubsManager.getSixOldTagDesc(context, true, id)
                : id.contains("CALLINGPLAN_01") ? AndroidPaySubsManager.getOneUpgradeTagDesc(context, true, id)
                : AndroidPaySubsManager.getYearDescTag(context);
        // When the tag has no comma, split returns the whole string as element 0, so that string
        // becomes the price. Both the package-name and plan-name extras get planName.
        return intent.putExtra("extra_private_number_refill_package_planid", id)
                .putExtra("extra_private_number_refill_package_money", tag.split(",")[0])
                .putExtra("extra_private_number_refill_package_name", plan.planName)
                .putExtra("extra_private_number_refill_package_planname", plan.planName)
                .putExtra("extra_private_number_refill_min_total", plan.maxTotalMinutes)
                .putExtra("extra_private_number_refill_text_total", plan.maxTotalTexts)
                .putExtra("extra_private_number_refill_expiration_total", plan.expiration);
    }

    public final void onPurchaseStatusChanged(boolean isPurchaseSuccess, int flag, boolean needDelay) {
    }

    /**
     * Registers for the six actions that the refresh receiver handles.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        filter.addAction("ws.cysano.im.model.constant.WAIT_ALIPAY");
        filter.addAction("ws.cysano.im.model.constant.RETURN_FOR_PAYPAL");
        filter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        filter.addAction("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST");
        filter.addAction("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Loading is hidden for any result that is not OK, and for OK results unless they carry
        // is_paypal. An OK result with null data, or a PayPal success, keeps the dialog up while
        // the refresh below runs.
        if (resultCode != Activity.RESULT_OK || (data != null && !data.getBooleanExtra("is_paypal", false))) {
            hideLoading();
        }

        // Card or web-pay success. If AndroidPayAlert is set, the purchase is retried through
        // Android Pay. Otherwise other screens are told to refresh, needToFinish is remembered,
        // and the plan is extended locally.
        if (requestCodeCard == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("AndroidPayAlert", false)) {
                EventTracker.trackEvent(this, "Purchase", "purchase_brainTree_fail_pop_AndroidPay", null, 0L);
                startAndroidPay();
            } else {
                Intent intent = new Intent("ws.cysano.im.model.constant.REFRESH_PHONE_NUMBER");
                // Setting the package limits delivery of this broadcast to receivers in this app.
                intent.setPackage(this.getPackageName());
                this.sendBroadcast(intent);
                showLoading();
                needToFinish = data.getBooleanExtra("needToFinish", false);
                refreshPackageAfterPurchase();
            }
        }

        // A package picked on the selection screen is passed back to this screen's caller as OK,
        // and this screen closes. The returned data is not read.
        if (requestCode == requestCodeSelectPackage && resultCode == RESULT_OK) {
            Intent retData = new Intent();
            setResult(Activity.RESULT_OK, retData);
            finish();
        }

        // Android Pay or PayPal success does the same refresh as the card branch, but it neither
        // re-shows loading nor reads needToFinish.
        if (requestCodePayment == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent("ws.cysano.im.model.constant.REFRESH_PHONE_NUMBER");
            intent.setPackage(this.getPackageName());
            this.sendBroadcast(intent);
            refreshPackageAfterPurchase();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that come within 400 ms of the previous one are dropped, so a double tap cannot
        // start two purchases.
        if (ClickGuard.isRapidClick(400L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.common_title_back_rl:
                finish();
                break;
            case R.id.btn_renew:
                renewPackage();
                break;
            case R.id.other_pay_tx:
                showLoading();
                Intent intent = new Intent(this, WebPayActivity.class);
                // The web-pay order text is copied from what is shown on screen, so
                // refreshPackageViews must already have filled these views.
                String packageNameText = ((TextView) findViewById(R.id.renew_package_name)).getText().toString();
                String packageTextText = ((TextView) findViewById(R.id.tv_package_text_total)).getText().toString() + " " + getString(R.string.Key_5043_call_plan_remainder_texts_new);
                String minutesText = ((TextView) findViewById(R.id.tv_package_min_total)).getText().toString() + " " + getString(R.string.chat_minutes_s);
                String expirationText = ((TextView) findViewById(R.id.tv_package_expiration_total)).getText().toString();
                String price = getString(R.string.private_number_renew_price, renewPrice);
                // If the caller gave no currency, it falls back to CNY on a Chinese locale and USD
                // otherwise.
                String currency = getIntent().getStringExtra("phonePackageCurrency");
                if (StringUtils.isEmpty(currency))
                    currency = AppUtil.isChineseLocale(this) ? "CNY" : "USD";
                String extra = PayParamsBuilder.getOrderType(codeBean, true);
                // A null or non-numeric renewPrice makes this constructor throw.
                BigDecimal priceFloat = new BigDecimal(renewPrice);
                String params = PayParamsBuilder.build(planId, codeBean, packageNameText, packageTextText, minutesText, expirationText, price, priceFloat.floatValue(), currency, extra);
                intent.putExtra("params", params);
                intent.putExtra("from", "PrivateRenewActivity");
                // The result comes back under the card request code, so the card branch of
                // onActivityResult handles it.
                startActivityForResult(intent, requestCodeCard);
                dismissRenewDetails();
                break;
            case R.id.google_pay_rl:
                dismissRenewDetails();
                startAndroidPay();
                break;
            case R.id.web_pay_popup_ll:
                dismissRenewDetails();
                break;
            case R.id.select_other_package_relativelayout:
                // Opens the package-selection screen.
                openSelectPackage();
                break;
            default:
                break;
        }
    }


    public final void initViews() {
        delayView = (TextView) findViewById(R.id.tv_delay);
        loadingDialog = new LoadingDialog(this);
        // The user can dismiss the loading dialog with back.
        loadingDialog.setCancelable(true);
    }

    public final void startAlipayPurchase() {
        showLoading();
        payChannel = 1;
        // Requests the receipt directly from the client instance rather than starting a child
        // screen, so onActivityResult is not involved. The loading shown above stays until some
        // other path hides it.
        Jucore.getInstance().getClientInstance().GetNewProductReceipt(0L, 0, planId, AppUtil.getPlatformCode(10), 1L, CountryUtils.getCountryIdentifier(codeBean.countryCode), 0, ActivityChecks.buildOrderAction((CodeBean) getIntent().getParcelableExtra("code_bean"), true));
        AnalyticsPrivate.sendEvent("Private Number Renew", "click_buy_btn_alipay", planId, 0L);
    }

    public final void startAndroidPay() {
        showLoading();
        payChannel = 5;
        // Android Pay runs in its own screen, and its result returns under requestCodePayment.
        Intent gpIntent = new Intent(this, AndroidPayMainActivity.class);
        gpIntent.putExtra("planId", planId);
        gpIntent.putExtra("price", renewPrice);
        gpIntent.putExtra("packageName", planName);
        String orderAction = ActivityChecks.buildOrderAction((CodeBean) getIntent().getParcelableExtra("code_bean"), true);
        gpIntent.putExtra("orderAction", orderAction);
        gpIntent.putExtra("tag", 5);
        gpIntent.putExtra("is_renew", true);
        gpIntent.putExtra("code_bean", (CodeBean) getIntent().getParcelableExtra("code_bean"));
        gpIntent.putExtra("receiver_user_id", "");
        startActivityForResult(gpIntent, requestCodePayment);

        EventTracker.trackEvent(this, "private_number_refill", "私密号码—直接续费android pay购买", planId, 0L);
    }

    public final void startPaypalPurchase() {
        showLoading();
        payChannel = 2;
        Intent intent = new Intent(this, PrivatePackagePaypalActivity.class);
        intent.putExtra("planId", planId);
        // The price sent depends only on the build type: build type 1 sends a fixed "0.01", and
        // any other build sends renewPrice.
        if (Jucore.getInstance().getClientInstance().GetBuildType() == 1)// 测试版本
            intent.putExtra("price", "0.01");
            // 正式版本
        else
            intent.putExtra("price", renewPrice);
        intent.putExtra("packageName", planName);
        String orderAction = ActivityChecks.buildOrderAction((CodeBean) getIntent().getParcelableExtra("code_bean"), true);
        intent.putExtra("orderAction", orderAction);
        intent.putExtra("tag", 5);
        intent.putExtra("is_renew", true);
        intent.putExtra("code_bean", (CodeBean) getIntent().getParcelableExtra("code_bean"));
        intent.putExtra("receiver_user_id", "");
        startActivityForResult(intent, requestCodePayment);
        AnalyticsPrivate.sendEvent("Private Number Renew", "click_buy_btn_paypal", planId, 0L);
    }


    public final void startBrainTreePurchase() {
        showLoading();
        Intent intent = new Intent(this, BrainTreePurchaseActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("from", "PrivateRenewActivity");
        // As in the PayPal path, build type 1 sends PriceConstants.testPrice instead of
        // renewPrice.
        if (Jucore.getInstance().getClientInstance().GetBuildType() == 1)// 测试版本
            intent.putExtra("price", PriceConstants.testPrice);
            // 正式版本
        else
            intent.putExtra("price", renewPrice);
        intent.putExtra("packageName", planName);
        String orderAction = ActivityChecks.buildOrderAction((CodeBean) getIntent().getParcelableExtra("code_bean"), true);
        intent.putExtra("orderAction", orderAction);
        intent.putExtra("tag", 3);
        intent.putExtra("is_renew", true);
        intent.putExtra("code_bean", (CodeBean) getIntent().getParcelableExtra("code_bean"));
        // The loaded credit-card discount is forwarded, and the result returns under
        // requestCodeCard so the Android Pay fallback can apply.
        intent.putExtra("CreditCardDiscount", creditCardDiscount);
        startActivityForResult(intent, requestCodeCard);
        AnalyticsPrivate.sendEvent("Private Number Renew", "click_buy_btn_creditcard", planId, 0L);
    }

    /**
     * The handler is registered again on every press. With no connection, only an error dialog is
     * shown.
     */
    public final void renewPackage() {
        clientInstCallback.registHandler(handler);

        if (!AppSession.getInstance().connected) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(this);
            dialog.setTitle(R.string.net_error_title);
            dialog.setMessage(R.string.net_error2);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.show();
        } else {
            // Stops silently when the activity is no longer usable, so no dialog is attached to a
            // dead window.
            if (ActivityChecks.isActivityInvalid(this))
                return;
            EventTracker.trackEvent(this, "private_number_refill", "私密号码—直接续费最终点击购买", null, 0L);
            // Alipay is used on a Chinese locale when the guide is not due. Otherwise a non-China
            // build with no guide due gets the discount pay dialog. For example, an English locale
            // on an international build with no guide goes to the second branch. Every other case
            // shows the details popup.
            if (AppUtil.isChineseLocale(this) && !PrivateNumberGuide.shouldShowGuide()) {
                startAlipayPurchase();
            } else if (!AppEnvironment.isChinaBuild(this) && !PrivateNumberGuide.shouldShowGuide()) {
                CreditCardDiscountHelper.showPayDialog(this, creditCardDiscount, payDialogListener);
            } else {
                showRenewDetails();
            }
        }
    }

    public final void openSelectPackage() {
        Intent intent = new Intent();
        // Multi-country numbers use a separate selection screen.
        if (multiCountry) {
            intent.setClass(this, PrivateMultiCountrySelectPackageActivity.class);
        } else {
            intent.setClass(this, PrivateSelectPackageActivity.class);
        }

        // All of this screen's extras are copied first, and the puts below then override or add
        // the number, renew flag, current plan and recommend flag.
        intent.putExtras(getIntent());
        intent.putExtra("phone_number_format", phoneBean.getFormattedNumber());
        intent.putExtra("phone_number", phoneBean.phoneNumber);
        intent.putExtra("is_renew", true);
        intent.putExtra("extra_private_number_renew_ex_planid", planId);
        intent.putExtra("select_package_need_recommend", needRecommend);
        startActivityForResult(intent, requestCodeSelectPackage);
    }

    public final void showOneTimeNote() {
        // The note appears only for single-country numbers, with renewPrice put into the string.
        if (!multiCountry) {
            oneTimeNoteView = (TextView) findViewById(R.id.select_package_one_time_note);
            oneTimeNoteView.setVisibility(View.VISIBLE);
            oneTimeNoteView.setText(getString(R.string.Key_7118, renewPrice));
        }
    }

    /**
     * Posts an AlipayInstallCheckTask on the phone handler 200 ms after each resume.
     */
    public final synchronized void scheduleRefresh() {
        handler.postDelayed(new AlipayInstallCheckTask(this), 200L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initViews needs the layout, and loadIntentExtras calls
        // refreshPackageViews, which uses delayView from initViews. The receiver is registered
        // only after the views are filled.
        setContentView(R.layout.view_private_renew_detail);
        setTitleText(getString(R.string.Key_5024_purchase_call_plan_title));
        initViews();
        loadIntentExtras(1);
        registerRefreshReceiver();
        new CreditCardDiscountHelper().loadDiscount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the session's pay-in-progress and refill-pending flags, so leaving the screen
        // releases them whatever the outcome.
        AppSession.getInstance().payInProgress = false;
        AppSession.getInstance().refillPending = false;
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    public void onPrimary() {
        hideLoading();
    }

    @Override
    public void onSecondary() {
        hideLoading();
    }

    @Override
    public void onCancel() {
        // When a pay dialog is cancelled, loading is shown and the package views are rebuilt from
        // storage.
        showLoading();
        refreshPackageViews();
    }

    public final void showRenewDetails() {
        // A new helper is made each time. It is kept in a field so dismissRenewDetails can close
        // the popup, which is anchored to the package details layout.
        renewDetailsHelper = new PayPopupHelper();
        renewDetailsHelper.show(this, findViewById(R.id.renew_package_details_ll));
    }

    public final void dismissRenewDetails() {
        // The helper is null until the popup has been shown once.
        if (renewDetailsHelper != null)
            renewDetailsHelper.dismiss();
    }

    public final void savePhoneBean() {
        // Reads the stored phone row and overwrites its renewal fields from this activity, sets
        // primaryFlag false, refillState 0 and provision 15, and copies the pretty, provider and
        // package-service fields from the in-memory phone before saving.
        PhoneBean phoneBean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
        phoneBean.primaryFlag = false;
        phoneBean.status = phoneStatus;
        phoneBean.updateTime = updateTime;
        phoneBean.renewType = renewType;
        phoneBean.renewSource = renewSource;
        phoneBean.renewOrigin = renewOrigin;
        phoneBean.payWay = payChannel;
        phoneBean.provision = 15;
        phoneBean.lastModifiedTime = System.currentTimeMillis();
        phoneBean.callPlanId = callPlanId;
        phoneBean.refillState = 0;
        phoneBean.isPrettyNumber = this.phoneBean.isPrettyNumber;
        phoneBean.providerId = this.phoneBean.providerId;
        phoneBean.packageServiceId = this.phoneBean.packageServiceId;

        TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
    }

    public final void updatePhoneGetTime() {
        Logger.debug("PrivateRenewActivity", (phoneBean.phoneNumber + ", updatePhoneGetTime"));
        // Clears the stored get-number time for the number passed in the intent.
        TelviVexTable.clearGetNumberTime(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
    }

    public final void insertPhoneBean() {
        // A new bean that carries only the number, update time, source and origin is handed to
        // insertTradeNo.
        PhoneBean phoneBean = new PhoneBean();

        phoneBean.phoneNumber = getIntent().getStringExtra("phone_number");
        phoneBean.updateTime = updateTime;
        phoneBean.renewSource = renewSource;
        phoneBean.renewOrigin = renewOrigin;
        TelviVexTable.insertTradeNo(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
    }

    public final void refreshPackageAfterPurchase() {
        // 1 刷calllplan
        callPlan.endTime = (System.currentTimeMillis() / 1000L + callPlan.expiration * 24 * 60 * 60);
        TelviVexTable.addCallPlan(String.valueOf(AppSession.getInstance().getUserId()), callPlan);
        // 2 刷balance
        try {
            // If the balance request throws, loading is hidden, but the views are still refreshed
            // below.
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 5);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateRenewActivity", e.getMessage());
            hideLoading();
        }
        // 3 刷ui
        refreshPackageViews();
    }

    public final void refreshPackageViews() {
        String uid = String.valueOf(AppSession.getInstance().getUserId());
        // The phone is reloaded from storage each time. A missing row or an empty number closes
        // the screen.
        phoneBean = TelviVexTable.findPhoneBean(uid, getIntent().getStringExtra("phone_number"));
        if (phoneBean == null || (phoneBean != null && StringUtils.isEmpty(phoneBean.phoneNumber))) {
            finish();
            return;
        }

        // callPlan is replaced here, and both the unlimited-text check and
        // refreshPackageAfterPurchase use this value.
        callPlan = TelviVexTable.queryCallplan(uid, phoneBean.phoneNumber);

        TextView tvPackageExpriration = (TextView) findViewById(R.id.tv_package_expiration_text);
        TextView tvDaysText = (TextView) findViewById(R.id.tv_package_text_text);
        TextView tvMinutes = (TextView) findViewById(R.id.tv_package_min_text);

        TextView tvPackageExprirationTotal = (TextView) findViewById(R.id.tv_package_expiration_total);
        TextView tvDaysTextTotal = (TextView) findViewById(R.id.tv_package_text_total);
        TextView tvMinutesTotal = (TextView) findViewById(R.id.tv_package_min_total);

        // All three totals are drawn in the same red colour.
        tvPackageExprirationTotal.setTextColor(this.getResources().getColor(R.color.color_ff3b30));
        tvDaysTextTotal.setTextColor(this.getResources().getColor(R.color.color_ff3b30));
        tvMinutesTotal.setTextColor(this.getResources().getColor(R.color.color_ff3b30));

        // Per-item counts and their goto arrows appear only for multi-country numbers with package
        // service. All other numbers show only the totals.
        if (multiCountry) {
            if (this.codeBean.hasPackageService()) {
                tvMinutes.setText(String.valueOf(refillMinutes));
                tvDaysText.setText(String.valueOf(refillTextCount));
                tvPackageExpriration.setText(String.valueOf(refillExpirationDays));
                ((TextView) findViewById(R.id.tv_package_expriration_goto)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_package_text_goto)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_package_min_goto)).setVisibility(View.VISIBLE);
            } else {
                tvPackageExpriration.setVisibility(View.GONE);
                tvDaysText.setVisibility(View.GONE);
                tvMinutes.setVisibility(View.GONE);
            }

        } else {
            tvPackageExpriration.setVisibility(View.GONE);
            tvDaysText.setVisibility(View.GONE);
            tvMinutes.setVisibility(View.GONE);
        }

        // The expiration total is shown as days inside the bracketed string, and any compound
        // drawable is removed.
        tvPackageExprirationTotal.setText(getString(R.string.private_text_days_brackets, "" + refillExpirationTotal));

        tvPackageExprirationTotal.setCompoundDrawables(null, null, null, null);

        // Multi-country numbers without package service show a tier label and a prefix instead of
        // the raw totals.
        if (multiCountry && !codeBean.hasPackageService()) {
            tvDaysTextTotal.setText(CallingPlanUtils.getPlanTierLabel(refillTextTotal));
            tvMinutesTotal.setText(CallingPlanUtils.getPlanPrefix(refillMinutesTotal));
        } else {
            tvDaysTextTotal.setText(refillTextTotal + "");
            tvMinutesTotal.setText(refillMinutesTotal + "");
        }

        // Plan-11 products and the named product override the text counts set above with the
        // unlimited label.
        boolean isUnlimitedText = AndroidPaySubsManager.isCallingPlan11Product(callPlan.productId) || "CM_AND_NEWCALLINGPLAN_01".equals(callPlan.productId);
        if (isUnlimitedText) {
            tvDaysTextTotal.setText(R.string.private_unlimited_text);
            tvDaysText.setText(R.string.private_unlimited_text);
        }

        // The delay notice is shown only while the number has an active trade number stored.
        delayView.setVisibility(!TelviVexTable.hasActiveTradeNo(uid, phoneBean.phoneNumber) ? View.GONE : View.VISIBLE);
        TextView view = (TextView) findViewById(R.id.tv_package_number_text);
        view.setText(phoneBean.getFormattedNumber());

        ((TextView) findViewById(R.id.renew_package_name)).setText(renewPackageName);
    }

    public final void removeExpiredPhone() {
        // Only when phoneStatus is non-zero and the stored status equals 4 is the number moved to
        // pending. A missing row is skipped.
        if (phoneStatus != 0) {
            PhoneBean bean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
            if (bean != null && bean.status == 4) {
                TelviVexTable.updatePhoneNumberToPending(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
            }
        }
    }

    /**
     * Fields are read in dependency order. codeBean must be set before multiCountry and the
     * handler, refreshPackageViews needs both, and showOneTimeNote needs renewPrice.
     */
    public final void loadIntentExtras(int flag) {
        refillTextCount = getIntent().getIntExtra("extra_private_number_refill_text", 0);
        refillMinutes = getIntent().getIntExtra("extra_private_number_refill_min", 0);
        refillExpirationDays = getIntent().getIntExtra("extra_private_number_refill_expiration", 0);

        refillTextTotal = getIntent().getIntExtra("extra_private_number_refill_text_total", 0);
        refillMinutesTotal = getIntent().getIntExtra("extra_private_number_refill_min_total", 0);
        refillExpirationTotal = getIntent().getIntExtra("extra_private_number_refill_expiration_total", 0);

        renewPackageName = getIntent().getStringExtra("extra_private_number_refill_package_name");
        renewPrice = getIntent().getStringExtra("extra_private_number_refill_package_money");
        planId = getIntent().getStringExtra("extra_private_number_refill_package_planid");
        planName = getIntent().getStringExtra("extra_private_number_refill_package_planname");
        codeBean = (CodeBean) getIntent().getParcelableExtra("code_bean");

        multiCountry = PrivateMsgUtil.isMultiCountry(codeBean.countryCode);
        // The phone handler is made for the current user with this activity as context and
        // callback, and its position is set to 5.
        handler = ActivityChecks.createPhoneHandler(String.valueOf(AppSession.getInstance(this).getUserId()), this, this, codeBean, true, "");
        handler.setPosition(5);
        clientInstCallback = new MyClientInstCallback(this);
        refreshPackageViews();
        showOneTimeNote();
    }

    /**
     * Linear search that returns the first matching index, or -1 for a null array, an empty array
     * or no match. For example, 7 in {3, 7, 7} gives 1.
     */
    public final int indexOfValue(int value, int[] array) {
        if (array == null || array.length == 0)
            return -1;

        int i = 0;
        for (; i < array.length; i++)
            if (array[i] == value)
                break;

        // The loop stops at the first match, so i equals the length only when nothing matched.
        return (i == array.length) ? -1 : i;
    }

    public DialogInterface.OnClickListener confirmListener;
    public DialogInterface.OnClickListener payDialogListener;

    /**
     * Hands the coupon, call plan id and number to the interim screen, then closes this screen.
     */
    public final void openInterimActivity(String coupon) {
        Intent intent = new Intent(this, PrivateInterimActivity.class);
        intent.putExtra("coupon", coupon);
        intent.putExtra("callPlanId", callPlanId);
        intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
        // The number counts as pretty if the stored phone is flagged pretty, or if planId is one
        // of the four listed plan ids.
        intent.putExtra("is_pretty_number", phoneBean.isPrettyNumber || "CM_AND_IAP_CALLINGPLAN_06".equals(planId)
                || "CM_AND_IAP_NEW_CALLINGPLAN_06".equals(planId)
                || "CM_AND_IAP_CALLINGPLAN_11".equals(planId)
                || "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE".equals(planId));
        startActivity(intent);
        // The screen is closed first, and the loading dialog is hidden afterward, so it does not
        // linger after this screen goes.
        finish();
        hideLoading();
    }
}
