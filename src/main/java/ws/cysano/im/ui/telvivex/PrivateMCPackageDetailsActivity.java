/*
 * Shows a calling-plan package for a private phone number, as a new purchase or as a renewal, and
 * runs its payment. onCreate builds the loading dialog, reads the intent extras into fields, fills
 * the package views, and registers a receiver for purchase broadcasts and locale changes. The buy
 * button calls startPayment, which leads to the Android Pay screen, a payment-method list or a pay
 * popup; onActivityResult then reads the results back into shared fields such as payStatus and
 * isSubsPay. completeOrder stores the phone record and call plan in TelviVexTable and routes away
 * once through jumpToActivityOnce. isSubsPay (subscription versus one-time) drives the texts,
 * product ids and payment path throughout, and it changes when the switch screen returns or when
 * the buy-again prompt is declined.
 */
package ws.cysano.im.ui.telvivex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import app.analytics.Analytics;
import app.main.core.analytics.AnalyticsPrivate;
import app.analytics.EventTracker;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.main.core.model.privatenumber.ActionNames;
import app.main.core.model.guide.PrivateNumberGuide;
import app.base.core.service.purchase.PayParamsBuilder;
import app.plan.util.CallingPlanUtils;
import app.model.phone.country.CountryCodeChecker;
import app.analytics.NamedEventAnalytics;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.pay.callback.PayPopupHelper;
import app.model.account.ConfirmDialog;
import app.telvivex.handlers.MCPackageActionClickListener;
import app.telvivex.handlers.MCPackageBuyAlertClickListener;
import app.telvivex.handlers.MCPackageIndexClickListener;
import app.im.core.ui.telvivex.MCPackagePayMethodClickListener;
import app.telvivex.handlers.MCPackageSecondActionClickListener;
import app.telvivex.handlers.MCPackageThirdActionClickListener;
import app.im.core.ui.telvivex.MCPackageUpdateClickListener;
import app.im.core.ui.telvivex.MCPackageUpdateReceiver;
import app.telvivex.handlers.PackageBuyCancelListener;
import app.main.core.util.ActivityChecks;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import app.im.core.util.ClickGuard;
import app.util.DateUtil;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.pay.WebPayActivity;
import ws.cysano.im.ui.subs.SubsExpirationSwitchActivity;

/**
 * The activity is its own click listener, so every view it registers with setOnClickListener(this)
 * is handled by the switch in onClick, keyed by view id.
 */
public class PrivateMCPackageDetailsActivity extends BasePrivateActivity implements View.OnClickListener {
    /**
     * Holds the number being bought, read from the code_bean extra. Its display name is replaced
     * on load, and completeOrder(true) may overwrite isPrimary. Its fields are copied into the
     * PhoneBean records and passed to the next screens.
     */
    public CodeBean codeBean;

    public String phoneNumberFormat;
    /**
     * Starts at 1, so nothing counts as paid until a result sets it. onActivityResult sets it from
     * the orderStatus extra (default 0 for Android Pay, -1 for web pay). completeOrder skips
     * saving the phone bean when it is 5. backToSelectPackage checks the stored record only when
     * it is not 0.
     */
    public int payStatus = 1;// 0: success
    /**
     * These order fields are copied into PhoneBean by insertPhoneRecord, insertTradeNoRecord and
     * completeOrder. In this class only payWay is assigned (to 5 by startAndroidPay).
     */
    public long tradeNo;
    public String transactionId;
    public String productId;
    public String paymentId;
    public int payWay;
    public boolean isBraintree = false;

    /**
     * True when TelviVexTable.hasPrimaryFlag() returns false at load. savePhoneNumberSettings
     * sends it as 1 or 0, and completeOrder(true) copies it into codeBean.isPrimary.
     */
    public boolean primaryFlag;
    public ImageView ivPackageIcon;
    public String price;
    /**
     * Guards jumpToActivityOnce, so the routing after an order runs at most once per screen
     * instance.
     */
    public boolean jumpPending = true;
    public int callPlanId;
    public boolean isRenew;// renew
    public boolean isRefillOneYear;// one year
    public String planId;
    /**
     * Starts as a subscription. initDurationFields clears it for add-more renewals and forces it
     * back for upgrades. Later it changes through the switch screen result and switchToOneTime.
     * Every change is followed by refreshOneTimeNote and refreshExpirationViews, so the views stay
     * in step with it.
     */
    public boolean isSubsPay = true;

    public PayPopupHelper payPopupHelper;
    public Callplan callplan = null;
    /**
     * Set by startPayment once the device is online and the activity check passes, before any
     * payment UI opens.
     */
    public boolean isPayPending;
    public boolean isRenewAddMore;
    public boolean isUpgradeCurrentPlan; // upgrade current plan
    public boolean isPackageDetailBack = false;
    /**
     * Set when the Android Pay screen (request code 4) returns the buy-again extra while a
     * subscription is being bought.
     */
    public boolean hasShownSubsAlert = false;
    public MyClientInstCallback instCallback;

    /**
     * Request codes for startActivityForResult. startAndroidPay launches with the literal code 4,
     * and onActivityResult also handles the literal code 1, apart from these three.
     */
    public static int REQUEST_ANDROID_PAY = 101;
    public static int REQUEST_SUBS_SWITCH = 102;
    public static int REQUEST_WEB_PAY = 103;

    /**
     * These helpers are built in field initializers, so they receive this activity before onCreate
     * has set its views and intent-derived fields.
     */
    public BroadcastReceiver updateReceiver = new MCPackageUpdateReceiver(this);
    public DialogInterface.OnClickListener alertClickListener = new MCPackageUpdateClickListener(this);
    public DialogInterface.OnClickListener payMethodListener = new MCPackagePayMethodClickListener(this);

    public TextView oneTimeNoteView;

    /**
     * Reads the purchase extras and fills the package views. The order matters: initDurationFields
     * settles isSubsPay and the title before anything branches on them, and price is read before
     * refreshOneTimeNote formats it. A missing price ends the screen early. On a renewal, a
     * missing phone record, number or call plan does the same. After such a return the remaining
     * views stay unset, but onCreate still registers the receiver.
     */
    private void readIntentExtras() {
        isRenew = getIntent().getBooleanExtra("is_renew", false);
        instCallback = new MyClientInstCallback(this);
        planId = getIntent().getStringExtra("planId");
        isRefillOneYear = getIntent().getBooleanExtra("extra_private_number_refill_one_year_package_refill_3_days", false);

        isRenewAddMore = getIntent().getBooleanExtra("subsRenewAddMore", false);
        isUpgradeCurrentPlan = getIntent().getBooleanExtra("subsUpgradeCurrentPlan", false);

        // Must run before any view below is filled. It decides isSubsPay from the add-more and
        // upgrade flags and sets the title.
        initDurationFields();

        // code_bean is required; its display name is replaced right away from TelviVexTable.
        codeBean = getIntent().getParcelableExtra("code_bean");
        codeBean.privateDisplayName = TelviVexTable.getPrivateDisplayName();

        // Inverted: a true primaryFlag means no primary flag is stored yet for this user.
        primaryFlag = !TelviVexTable.hasPrimaryFlag();

        phoneNumberFormat = getIntent().getStringExtra("phone_number_format");
        isPackageDetailBack = getIntent().getBooleanExtra("packageDetailBack",false);

        TextView tvPhoneNumber = (TextView) findViewById(R.id.tv_package_number_text);
        tvPhoneNumber.setText(phoneNumberFormat);

        TextView tvPackageName = (TextView) findViewById(R.id.select_package_name);
        // The title extra is read as an int and used as a string resource id.
        tvPackageName.setText(getIntent().getIntExtra("title",-1));

        ((TextView)findViewById(R.id.tv_note_title)).getPaint().setFakeBoldText(true);

        TextView days = (TextView) findViewById(R.id.tv_package_expiration_text);
        TextView txts = (TextView) findViewById(R.id.tv_package_text_text);
        TextView mins = (TextView) findViewById(R.id.tv_package_min_text);
        TextView daysTotal = (TextView) findViewById(R.id.tv_package_expiration_total);
        // Only the total-days view gets a listener. In onClick it opens the subscription/one-time
        // switch, except for add-more or upgrade.
        daysTotal.setOnClickListener(this);
        TextView txtsTotal = (TextView) findViewById(R.id.tv_package_text_total);
        TextView minsTotal = (TextView) findViewById(R.id.tv_package_min_total);

        ivPackageIcon = (ImageView) findViewById(R.id.iv_packege_ultimate);

        // A price is required for every path, because it feeds the one-time note, the price texts,
        // and the BigDecimal used by web pay.
        price = getIntent().getStringExtra("price");
        if (StringUtils.isEmpty(price)) {
            finish();
            return;
        }
        if (isRenew) {
            // Renewal path. Looks up the user's stored number record and its call plan under the
            // signed-in user id, and finishes the screen if either is missing or the number is
            // empty.
            String phoneNumber = getIntent().getStringExtra("phone_number");
            PrivatePhoneItemOfMine bean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneNumber);
            if (bean == null) {
                finish();
                return;
            }
            if (StringUtils.isEmpty(bean.phoneNumber)) {
                finish();
                return;
            }
            callplan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), bean.phoneNumber);

            if (callplan == null) {
                finish();
                return;
            }
            // As the variables below read it, index 1 holds minutes, index 2 texts and index 3
            // days; index 0 is not read. The array is replaced only when isAnyPlanId accepts
            // planId.
            String[] callingPlanProCode = new String[4];
            if (CallingPlanUtils.isAnyPlanId(planId)) {
                callingPlanProCode = CallingPlanUtils.getPlanParams(planId, callingPlanProCode, "");
            }
            int minuteByMax = CallingPlanUtils.getPlanGroup(Integer.parseInt(callingPlanProCode[1]));
            int smsMax = CallingPlanUtils.toPlanGroup(Integer.parseInt(callingPlanProCode[2]));
            int expiration = Integer.parseInt(callingPlanProCode[3]);

            // The remaining allowance is the plan maximum minus incoming and outgoing use. For
            // example, a maximum of 500 minutes with 120 used in and 80 used out leaves 300.
            // Negative results are clamped to zero below, after the log line, so the log can show
            // negatives.
            int remainMinuteMax = callplan.maxTotalMinutes - callplan.usedMinutesIn
                    - callplan.usedMinutesOut;
            int remainSmsMax = callplan.maxTotalTexts - callplan.usedTextsIn - callplan.usedTextsOut;// (IncomingSMS+OutgoingSMS)
            int remainDay = DateUtil.getRemainingDays(bean.expireTime);

            Logger.info("PrivateMCPackageDetailsActivity", bean.phoneNumber + ", remainMins:"
                    + (remainMinuteMax) + ", remainSmss, " + (remainSmsMax) + ", remainDays:"
                    + remainDay);
            if (remainDay < 0) {
                remainDay = 0;
            }

            if (remainMinuteMax < 0) {
                remainMinuteMax = 0;
            }
            if (remainSmsMax < 0) {
                remainSmsMax = 0;
            }
            int alDay = remainDay;
            int alMinute = remainMinuteMax;
            int alText = remainSmsMax;

            // The shown days are the larger of the new plan's days and the days still left, not
            // their sum. For example, 30 and 12 give 30, while 30 and 45 give 45.
            int maxExpiration = Math.max(expiration, remainDay);
            days.setVisibility(View.GONE);
            txts.setVisibility(View.GONE);
            mins.setVisibility(View.GONE);

            // With no days left, the old allowance is dropped: the totals show only the new plan's
            // amounts, and the maximums on the callplan field are zeroed. Otherwise the leftover
            // minutes and texts, passed through the same grouping functions, are added to the new
            // plan's amounts.
            if (alDay <= 0) {
                minsTotal.setText(String.valueOf(minuteByMax * 1));
                txtsTotal.setText(String.valueOf(smsMax * 1));

                callplan.maxTotalMinutes = 0;
                callplan.maxTotalTexts = 0;
            } else {
                minuteByMax = minuteByMax + CallingPlanUtils.getPlanGroup((alMinute <= 0 ? 0 : alMinute)) * 1;
                smsMax = smsMax + CallingPlanUtils.toPlanGroup((alText <= 0 ? 0 : alText)) * 1;

                minsTotal.setText(String.valueOf(minuteByMax));
                txtsTotal.setText(String.valueOf(smsMax));
            }

            // Sets the note text for a refill. refreshExpirationViews, called after this branch,
            // may replace it along with the day total.
            String expirationText = getString(R.string.private_text_days_brackets, maxExpiration+"");
            daysTotal.setText(expirationText);
            TextView tip = (TextView) findViewById(R.id.tv_note);
            tip.setText(R.string.Key_5039_refill_notes);

            daysTotal.setTextColor(getResources().getColor(R.color.color_ffac18));
            txtsTotal.setTextColor(getResources().getColor(R.color.color_ffac18));
            minsTotal.setTextColor(getResources().getColor(R.color.color_ffac18));

        } else {
            // New purchase path. The detail rows and their arrows are hidden, and the totals come
            // straight from the valid, tel_time and sms_count extras.
            days.setVisibility(View.GONE);
            TextView daysGoto = (TextView)findViewById(R.id.tv_package_expriration_goto);
            daysGoto.setVisibility(View.GONE);
            txts.setVisibility(View.GONE);
            TextView txtsGoto = (TextView)findViewById(R.id.tv_package_text_goto);
            txtsGoto.setVisibility(View.GONE);
            mins.setVisibility(View.GONE);
            TextView minsGoto = (TextView)findViewById(R.id.tv_package_min_goto);
            minsGoto.setVisibility(View.GONE);


            daysTotal.setTextColor(getResources().getColor(R.color.color_ffac18));
            txtsTotal.setTextColor(getResources().getColor(R.color.color_ffac18));
            minsTotal.setTextColor(getResources().getColor(R.color.color_ffac18));

            daysTotal.setText(getString(R.string.private_text_days_brackets, getIntent().getStringExtra("valid")));

            minsTotal.setText(CallingPlanUtils.getPlanPrefixFromString(getIntent().getStringExtra("tel_time")));

            // These two plan ids show unlimited texts instead of a tier derived from sms_count.
            if ("CM_AND_IAP_CALLINGPLAN_11".equals(planId) || "CM_AND_IAP_CALLINGPLAN_11_00".equals(planId)) {
                txtsTotal.setText(R.string.private_unlimited_text);
            } else {
                txtsTotal.setText(CallingPlanUtils.getPlanTierFromString(getIntent().getStringExtra("sms_count")));
            }

            // Shows the title-bar question button, whose click opens the calling rates screen.
            findViewById(R.id.common_title_right_question_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.common_title_right_question_rl_iv).setBackgroundResource(R.drawable.icon_rates);
        }

        // On a new purchase, callplan is still null here. This call overwrites the tip and day
        // texts set above for subscriptions of the three known plan families, and for all one-time
        // purchases.
        refreshExpirationViews(callplan);

        refreshOneTimeNote();

        initPackageTexts();
    }

    /**
     * Wires the buy button and registers updateReceiver for the package, setting, PayPal,
     * order-result and payment-wait actions plus locale changes. onDestroy unregisters it, so this
     * must run once per onCreate.
     */
    private void registerUpdateReceiver() {
        findViewById(R.id.btn_buy_package).setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        filter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        filter.addAction("ws.cysano.im.model.constant.RETURN_FOR_PAYPAL");
        filter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        filter.addAction("ws.cysano.im.model.constant.WAIT_ALIPAY");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(updateReceiver, filter);
    }

    /**
     * Offline, a network error shows and no state changes. Online, isPayPending is set before any
     * payment UI opens. For subscription, the method dialog opens only for non-China users or
     * while TelviVexGuide is active; otherwise this call shows nothing further.
     */
    public final void startPayment() {
        if (AppSession.getInstance().isOnline()) {
            if (ActivityChecks.isBlocked(this)) {
                return;
            }
            // Set before the branch, so it stays true even when the subscription path ends up
            // showing nothing.
            isPayPending = true;
            if (isSubsPay) {
                getResources().getStringArray(R.array.private_paymethod_choose);
                if (!AppUtil.isChineseLocale(this) || PrivateNumberGuide.shouldShowGuide()) {
                    showPaymentMethodDialog();
                }
            } else {
                // One-time purchases open the pay popup, anchored to the details layout.
                openPopupPayment();
            }
        } else {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.net_error_title);
            builder.setMessage(R.string.net_error2);
            builder.setSingleButton(R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Logs the back action. When the screen was opened with packageDetailBack, it also reopens the
     * package selection screen with the same number and codeBean. It does not finish this screen,
     * so onBackPressed relies on super and the title back button calls finish itself.
     */
    public final void handleBackAction() {
        Analytics.logEvent("purchase_number", "mc_pay_back");

        if(isPackageDetailBack) {
            Analytics.logEvent(this, "Private Number", "私密号码—购买界面回退显示套餐界面",null,0);
            Intent packageIntent = new Intent(PrivateMCPackageDetailsActivity.this, PrivateMCSelectPackageActivity.class);
            packageIntent.putExtra("phone_number_format", codeBean.getFormattedNumber());
            packageIntent.putExtra("phone_number", codeBean.phoneNumber);
            packageIntent.putExtra("code_bean", codeBean);
            startActivity(packageIntent);
        }else {
            Analytics.logEvent(this, "Private Number", "私密号码—购买界面回退",null,0);
        }


    }

    /**
     * Safe to call before any popup exists, because payPopupHelper is null until openPopupPayment
     * runs.
     */
    public final void dismissPayPopup() {
        if (null != payPopupHelper) {
            payPopupHelper.dismiss();
        }
    }

    /**
     * Requests the balance through Jucore. On an exception the loading dialog is hidden, but
     * startRequestTimeout runs in both cases.
     */
    public final void queryBalance() {
        try {
            Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0L, 3);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateMCPackageDetailsActivity", e.getMessage());
            hideLoading();
        }
        startRequestTimeout();
    }

    /**
     * Returns the last three characters of the current call plan's productId, for example "_US"
     * for an id ending in "_US". Returns an empty string when there is no plan or no id. The id
     * must have at least three characters for the substring.
     */
    public final String getProductSuffix() {
        String locationCode = "";
        if (callplan != null && !StringUtils.isEmpty(callplan.productId)) {
            String productId = callplan.productId;
            int slen = productId.length();
            locationCode = productId.substring(slen - 3, slen);
            Logger.info("PrivateMCPackageDetailsActivity", "last3Alpha :" + locationCode);
        }
        return locationCode;
    }

    /**
     * Fills the inherited loadingDialog field with an indeterminate dialog that the user cannot
     * cancel. onCreate calls this before readIntentExtras.
     */
    public final void createLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
    }

    /**
     * Returns early when TelviVexTable.updateTrialCallProductId returns true. Otherwise it builds
     * a new Callplan for the number from the default parameters of the plan family (one, six or
     * eleven), falling back to the comma-split mc_small_params resource, and adds it for the user.
     */
    public final void saveCallPlan() {
        if (TelviVexTable.updateTrialCallProductId(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"), planId)) {
            return;
        }
        Callplan plan = new Callplan();
        plan.phoneNum = getIntent().getStringExtra("phone_number");

        String[] defValues = null;
        if (CallingPlanUtils.isPlanOneId(planId)) {
            defValues = CallingPlanUtils.getSmallCallingPlanParams();
            plan.planName = getString(R.string.Key_7253);

        } else if (CallingPlanUtils.isPlanSixId(planId)) {
            defValues = CallingPlanUtils.getMediumCallingPlanParams();
            plan.planName = getString(R.string.Key_7254);

        } else if (CallingPlanUtils.isPlanElevenId(planId)) {
            defValues = CallingPlanUtils.getLargeCallingPlanParams();
            plan.planName = getString(R.string.Key_7255);

        } else {
            defValues = getString(R.string.mc_small_params).split(",");
            plan.planName = getString(R.string.Key_7253);

        }

        plan.productId = planId;
        // Uses the same parameter layout as the renewal path: index 1 minutes, 2 texts, 3 days.
        plan.maxTotalMinutes = Integer.parseInt(defValues[1]);
        plan.maxTotalTexts = Integer.parseInt(defValues[2]);
        plan.expiration = Integer.parseInt(defValues[3]);
        // The end time is in seconds: now divided by 1000, plus days times 86400. For example, 30
        // days adds 2,592,000 seconds. The product is computed in int before being added to the
        // long, which stays exact up to about 24,855 days.
        plan.endTime = (System.currentTimeMillis() / 1000) + Integer.parseInt(defValues[3]) * 24
                * 60 * 60;

        TelviVexTable.addCallPlan(String.valueOf(AppSession.getInstance().getUserId()), plan);
    }

    /**
     * Copies the number from codeBean and the current order fields into a PhoneBean and saves it
     * under the signed-in user id. completeOrder builds the same bean, except for transactionId,
     * which only this method sets.
     */
    public final void insertPhoneRecord() {
        PhoneBean bean = new PhoneBean();
        bean.countryCode = codeBean.countryCode;
        bean.areaCode = codeBean.areaCode;
        bean.phoneNumber = codeBean.phoneNumber;
        bean.payType = 1;
        bean.primaryFlag = codeBean.isPrimary;
        bean.displayName = codeBean.privateDisplayName;

        bean.status = payStatus;
        bean.tradeNo = tradeNo;
        bean.transactionId = transactionId;
        bean.productId = productId;
        bean.paymentId = paymentId;
        bean.payWay = payWay;
        bean.provision = 15;
        bean.callPlanId = callPlanId;
        bean.isPrettyNumber = codeBean.isPrettyNumber;
        bean.createTime = System.currentTimeMillis();
        bean.reserved = 0;
        bean.providerId = codeBean.providerId;
        // Numbers with isoCountryName "CA" get a package service id; all others get an empty
        // string. The null check avoids calling equals on a missing country.
        if (codeBean.isoCountryName != null && codeBean.isoCountryName.equals("CA")) {
            bean.packageServiceId = "CM00001";
        } else {
            bean.packageServiceId = "";
        }
        TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), bean);
        Logger.info("insertPhone", "packetDetail:" + bean.phoneNumber + "primaryFlag:"
                + codeBean.isPrimary + ", success:" + payStatus + ", tradeNo:" + tradeNo + ",productId:"
                + productId + ", paymentId:" + paymentId);
    }

    /**
     * Stores only the number from the intent with the trade number, product id and payment id,
     * through TelviVexTable.insertTradeNo.
     */
    public final void insertTradeNoRecord() {
        PhoneBean bean = new PhoneBean();
        bean.phoneNumber = getIntent().getStringExtra("phone_number");
        bean.tradeNo = tradeNo;
        bean.productId = productId;
        bean.paymentId = paymentId;
        TelviVexTable.insertTradeNo(String.valueOf(AppSession.getInstance().getUserId()), bean);
    }

    /**
     * Routes once, based on the shared ActionNames.currentSource, then clears it so a later
     * purchase starts with no pending action. The three choice actions open the switch alert with
     * index 0, 1 or 2 and do not finish this screen. Every other route finishes it.
     */
    public final void jumpToActivityOnce() {
        if (jumpPending) {
            jumpPending = false;

            Logger.info("PrivateMCPackageDetailsActivity", "payway = " + payWay + " jumpToActivity ");
            // Compares against the shared ActionNames.currentSource, which code outside this
            // method sets before the order finishes.
            if (ActionNames.numberSource.equals(ActionNames.currentSource)) {
                openMainWithPhoneNumber();
            } else if (ActionNames.returnSource.equals(ActionNames.currentSource)) {
                openMainWithReturnTab();
            } else if (ActionNames.dialogSource.equals(ActionNames.currentSource)) {
                showSubsSwitchAlert(this, 0);
            } else if (ActionNames.dialogSourceAlt.equals(ActionNames.currentSource)) {
                showSubsSwitchAlert(this, 1);
            } else if (ActionNames.dialogSourceExtra.equals(ActionNames.currentSource)) {
                showSubsSwitchAlert(this, 2);
            } else {
                openTelviVexDetails();
            }

            // Cleared whether or not a route matched. Because jumpPending is already false, later
            // calls return at the outer check anyway.
            ActionNames.currentSource = "";
        }
    }

    /**
     * Each openMain method opens MainActivity with CLEAR_TOP and a tab key from ActionNames, then
     * finishes this screen.
     */
    public final void openMainWithDefaultTab() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(ActionNames.tabKey, ActionNames.defaultTab);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    public final void openMainWithOptionTab() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(ActionNames.tabKey, ActionNames.optionTab);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    public final void openMainWithReturnTab() {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(ActionNames.tabKey, ActionNames.returnTab);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Besides the number tab, passes the bought number so MainActivity receives it under
     * ActionNames.phoneNumberKey.
     */
    public final void openMainWithPhoneNumber() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(ActionNames.tabKey, ActionNames.numberTab);
        intent.putExtra(ActionNames.phoneNumberKey, codeBean.phoneNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Default route of jumpToActivityOnce. Opens the number details screen for the intent's number
     * with go_to set to 1, then finishes.
     */
    public final void openTelviVexDetails() {
        Intent intent = new Intent(this, PrivatePhoneNumberDetailsActivity.class);
        intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
        intent.putExtra("go_to", 1);
        startActivity(intent);
        finish();
    }

    /**
     * When payment did not succeed and the stored record for this number has status 4, calls
     * updatePhoneNumberToPending on it. It then returns RESULT_OK with go_to set to 1. setResult
     * only delivers the intent to the caller; the named class is not started.
     */
    public final void backToSelectPackage() {
        if (payStatus != 0) {
            PhoneBean phoneBean = TelviVexTable.findPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), getIntent()
                    .getStringExtra("phone_number"));
            if (phoneBean != null && phoneBean.status == 4) {

                TelviVexTable.updatePhoneNumberToPending(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
            }
        }

        hideLoading();
        Intent intent = new Intent(this, PrivateSelectPackageActivity.class);
        intent.putExtra("go_to", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the interim screen and finishes. The loading dialog is hidden after finish is called.
     */
    public final void openPrivateInterim() {
        startActivity(new Intent(this, PrivateInterimActivity.class));
        finish();
        hideLoading();
    }

    /**
     * The one-time note, which shows the price, is visible only when isSubsPay is false. It is
     * called again every time isSubsPay changes.
     */
    public final void refreshOneTimeNote() {
        oneTimeNoteView = (TextView) findViewById(R.id.select_package_one_time_note);
        if (isSubsPay) {
            oneTimeNoteView.setVisibility(View.GONE);
        } else {
            oneTimeNoteView.setVisibility(View.VISIBLE);
            oneTimeNoteView.setText(getString(R.string.Key_7118, price));
        }
    }

    /**
     * Sends the display name and primary flag (1 or 0) for the intent's number through Jucore. As
     * in queryBalance, an exception hides the loading dialog and the timeout starts either way.
     */
    public final void savePhoneNumberSettings() {
        TelviVexSettingParam param = new TelviVexSettingParam();
        param.phoneNumber = getIntent().getStringExtra("phone_number");
        param.displayName = codeBean.privateDisplayName;
        param.primaryFlag = primaryFlag ? 1 : 0;
        try {
            Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(0L, 3, param);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PrivateMCPackageDetailsActivity", e.getMessage());
            hideLoading();
        }
        startRequestTimeout();
    }

    /**
     * Upgrades replace the purchase title with Key_7106. startAndroidPay later reads this title
     * back as the packageName extra.
     */
    public final void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.common_title_tv);
        tvTitle.setText(R.string.Key_5024_purchase_call_plan_title);
        if(isUpgradeCurrentPlan) {
            tvTitle.setText(R.string.Key_7106);
        }
    }

    /**
     * Shown when the Android Pay screen asks for the buy-again prompt. OK goes to
     * MCPackageBuyAlertClickListener and Cancel to PackageBuyCancelListener, both bound to this
     * activity.
     */
    public final void showSubsBuyAgainDialog() {
        Analytics.logEvent(this, "Subs", "subs_show_buy_alert_again_dialog", planId,0);
        NamedEventAnalytics.logEventWithValue("subs_show_buy_alert_again_dialog", planId);

        AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
        alertDialog.setTitle(R.string.tip);
        alertDialog.setMessage(R.string.Key_7096_wrong);
        alertDialog.setPositiveButton(R.string.ok, new MCPackageBuyAlertClickListener(this));
        alertDialog.setNegativeButton(R.string.cancel, new PackageBuyCancelListener(this));
        alertDialog.show();
    }

    /**
     * Sets the fixed content labels for the text and minute rows.
     */
    public final void initPackageTexts() {
        TextView packageTexts = (TextView) findViewById(R.id.tv_package_text_content);
        packageTexts.setText(R.string.Key_7256);

        TextView packageMins = (TextView) findViewById(R.id.tv_package_min_content);
        packageMins.setText(R.string.Key_7252);

    }

    /**
     * Standard builds, and runs with the guide active, go straight to Android Pay. Otherwise it
     * shows the first two entries of the resource array plus "Android Pay", and payMethodListener
     * handles the chosen index. The array must have at least two entries.
     */
    public final void showPaymentMethodDialog() {
        String[] stringArray = getResources().getStringArray(R.array.private_paymethod_choose);
        if (AppEnvironment.isStandardVersion(this) || PrivateNumberGuide.shouldShowGuide()) {
            startAndroidPay(true);
            return;
        }
        stringArray = new String[] {
                stringArray[0], stringArray[1], "Android Pay"
        };
        new AlertDialog.Builder(this).setTitle(R.string.private_payment_method)
                .setItems(stringArray, payMethodListener).show();
    }

    /**
     * A new popup helper replaces any earlier one, so dismissPayPopup only closes the latest
     * popup.
     */
    public final void openPopupPayment() {
        payPopupHelper = new PayPopupHelper();
        payPopupHelper.show(this, findViewById(R.id.select_package_details_ll));
        Analytics.logEvent("purchase_number", "mc_pay_onetime_purchase");
    }

    /**
     * Add-more forces one-time, then upgrade forces subscription. Because upgrade is checked
     * second, it wins when both flags are set.
     */
    public final void initDurationFields() {
        if (isRenewAddMore) {
            isSubsPay = false;
        }

        if(isUpgradeCurrentPlan) {
            isSubsPay = true;
        }

        initTitle();

        Logger.info("PrivateMCPackageDetailsActivity", "isSubsPay :" + isSubsPay);

    }

    /**
     * Reached when the buy-again prompt returns false. It refreshes the views with a null plan, so
     * an add-more renewal shows only the Key_7030 label.
     */
    public final void switchToOneTime() {
        isSubsPay = false;

        refreshOneTimeNote();
        refreshExpirationViews(null);
    }

    /**
     * Calls TelviVexTable.clearGetNumberTime for the intent's number under the signed-in user id.
     */
    public final void clearPhoneGetTime() {
        TelviVexTable.clearGetNumberTime(String.valueOf(AppSession.getInstance().getUserId()), getIntent().getStringExtra("phone_number"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("PrivateMCPackageDetailsActivity",
                "onActivityResult, resultCode:" + resultCode + "data == null:" + (data == null));
        // For example, RESULT_OK with is_paypal true keeps the dialog showing, while
        // RESULT_CANCELED, or OK without data, hides it.
        if (resultCode != RESULT_OK || data == null || !data.getBooleanExtra("is_paypal", false)) {
            hideLoading();
        }
        if (REQUEST_ANDROID_PAY == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // The AndroidPayAlert flag means the result asks to open Android Pay again, with
                // the buy-again prompt allowed.
                if (data.getBooleanExtra("AndroidPayAlert", false)) {
                    Analytics.logEvent(this, "Purchase",
                            "purchase_brainTree_fail_pop_AndroidPay",null,0);
                    startAndroidPay(true);
                } else {
                    showLoading();
                    if (!StringUtils.isEmpty(planId) && planId.equals("CM_TRIAL_CALLINGPLAN")) {
                        NamedEventAnalytics.logEvent("freetopay_phonenumber");

                    }

                    // setPackage limits the refresh broadcast to this app's own receivers.
                    Intent i = new Intent("ws.cysano.im.model.constant.REFRESH_PHONE_NUMBER");
                    i.setPackage(getPackageName());
                    sendBroadcast(i);

                    // A missing orderStatus defaults to 0, which payStatus treats as success.
                    payStatus = data.getIntExtra("orderStatus", 0);
                    isBraintree = data.getBooleanExtra("is_braintree", false);
                    queryBalance();
                }

            }
        } else if (REQUEST_SUBS_SWITCH == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                isSubsPay = data.getBooleanExtra("isAutoRenew", false);

                Analytics.logEvent(this, "Subs", "subs_switch_one_or_subs", isSubsPay ? "subs" : "oneTime",0);
                refreshOneTimeNote();

                refreshExpirationViews(null);
            }
        } else if (4 == requestCode
                && resultCode == RESULT_OK) {
            // Acts only for subscription purchases. A true flag shows the buy-again dialog; a
            // false one logs the cancel event and switches to a one-time purchase.
            if (data != null && data.hasExtra("showSubsBuyAgainDialog")) {

                boolean fromSubsView = data.getBooleanExtra("showSubsBuyAgainDialog", false);
                if (isSubsPay) {
                    hasShownSubsAlert = true;
                    if (fromSubsView) {
                        showSubsBuyAgainDialog();
                    } else {
                        Analytics.logEvent(this, "Subs",
                                "subs_show_buy_alert_again_cancel_twice", planId,0);
                        switchToOneTime();
                    }
                }
            }
        } else if (REQUEST_WEB_PAY == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // Unlike the Android Pay branch, a missing orderStatus here becomes -1.
                payStatus = data.getIntExtra("orderStatus", -1);
            }
        } else if (1 == requestCode && resultCode == RESULT_OK) {
            startAndroidPay(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the back logging and the optional return to package selection before super finishes
        // the screen.
        handleBackAction();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Window, in milliseconds, for ClickGuard on the buy button.
        long clickDelayMills = 3 * 1000;
        switch (v.getId()) {
        case R.id.google_pay_rl:
            dismissPayPopup();
            Analytics.logEvent("purchase_number",
                    "mc_pay_onetime_google_purchase");
            startAndroidPay(true);
            break;
        case R.id.other_pay_tx:
            // Web pay reads the texts currently shown in the package views together with the
            // price, so whatever refreshExpirationViews last wrote is what gets sent.
            showLoading();
            Intent i = new Intent(this, WebPayActivity.class);
            String packageName = ((TextView) findViewById(R.id.select_package_name)).getText()
                    .toString();

            String text = ((TextView) findViewById(R.id.tv_package_text_total)).getText()
                    .toString();

            String min = ((TextView) findViewById(R.id.tv_package_min_total)).getText().toString();

            String expiration = ((TextView) findViewById(R.id.tv_package_expiration_total))
                    .getText().toString();

            String planPrice = getString(R.string.private_number_renew_price,
                    price);

            // Currency order: the phonePackageCurrency extra, otherwise CNY for a Chinese locale,
            // otherwise USD.
            String phoneSettingCurrency = getIntent().getStringExtra("phonePackageCurrency");
            if(StringUtils.isEmpty(phoneSettingCurrency)) {
                if (AppUtil.isChineseLocale(this)) {
                    phoneSettingCurrency = "CNY";
                } else {
                    phoneSettingCurrency = "USD";
                }
            }
            String orderType = PayParamsBuilder.getOrderType(codeBean, isRenew);
            // price must be a plain decimal string such as "4.99", or BigDecimal throws
            // NumberFormatException. floatValue may round the amount.
            BigDecimal b = new BigDecimal(price);
            float priceF = b.floatValue();

            i.putExtra("params",
                    PayParamsBuilder.build(planId, codeBean, packageName, text, min, expiration,
                            planPrice, priceF, phoneSettingCurrency, orderType));
            i.putExtra("from", "PrivateMCPackageDetailsActivity");
            startActivityForResult(i, REQUEST_WEB_PAY);
            Analytics.logEvent("purchase_number", "mc_pay_onetime_web_purchase");
            dismissPayPopup();
            break;
        case R.id.web_pay_popup_ll:
            dismissPayPopup();
            break;
        case R.id.tv_package_expiration_total: {
            // Add-more and upgrade fix the payment type, so the switch screen is not offered.
            if (isRenewAddMore ||isUpgradeCurrentPlan) {
                Logger.info("PrivateMCPackageDetailsActivity", "subs renew add more / upgrade ,not allow click");
                break;
            }
            Analytics.logEvent("purchase_number",
                    "mc_pay_switch_package_btn");
            Intent intent = new Intent(this, SubsExpirationSwitchActivity.class);
            intent.putExtra("isAutoRenew", isSubsPay);
            startActivityForResult(intent, REQUEST_SUBS_SWITCH);
        }
            break;
        case R.id.btn_buy_package: {
            // When ClickGuard.throttle returns true for this id within the 3-second window, the
            // tap is ignored. onPause resets the guard.
            if (ClickGuard.throttle(clickDelayMills, R.id.btn_buy_package)) {
                return;
            }

            if (isRenew) {
                Analytics.logEvent(this, "private_number_refill", "私密号码—点击最终续费套餐",null,0);
            }else {
                Analytics.logEvent(this, "Private Number", "私密号码—点击最终购买套餐",null,0);
            }

            Logger.info("PrivatePackageDetailsActivity", "pay btn clicked!");
            startPayment();
        }
            break;
        case R.id.common_title_back_rl:
            // handleBackAction does not finish the screen, so this button finishes it explicitly.
            handleBackAction();
            finish();
            break;
        case R.id.common_title_right_question_rl: {
            // Opens the calling rates screen; the button is only made visible on the new purchase
            // path.
            Intent intent = new Intent();
            intent.setClass(this, PrivateMultiCountryCallingRatesActivity.class);
            startActivity(intent);
        }

            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_package_details);
        createLoadingDialog();
        readIntentExtras();
        registerUpdateReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppSession.getInstance().packageDetailsActive = false;
        AppSession.getInstance().packageDetailsPending = false;

        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets ClickGuard so the buy button responds immediately after the screen returns.
        ClickGuard.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (codeBean != null) {
            if (codeBean.isPrettyNumber) {
                Analytics.logEvent(this, "Private Number", "私密号码-靓号套餐详情界面",null,0);
            } else {
                Analytics.logEvent(this, "Private Number", "私密号码-号码套餐详情界面",null,0);
            }
        }
        AnalyticsPrivate.sendEvent("Private Number", "PrivatePackageDetailsActivity", null, 0);
    }

    /**
     * For subscriptions, maps the product id through getPlanAlternateId with the upgrade flag and
     * the current plan's three-character suffix. One-time purchases return it unchanged.
     * startAndroidPay sends the result as the planId extra.
     */
    public final String resolvePlanId(String productId) {
        String productIdResult = productId;
        if (isSubsPay) {
            productIdResult = CallingPlanUtils.getPlanAlternateId(productIdResult, isUpgradeCurrentPlan,
                    getProductSuffix());
        }
        return productIdResult;
    }

    /**
     * showHint true copies primaryFlag into codeBean before the bean is built, and logs the
     * success events; false logs the failure event. It saves the phone bean unless payStatus is 5,
     * always runs saveCallPlan, then routes once and hides the loading dialog.
     */
    public final void completeOrder(boolean showHint) {
        if (showHint) {
            codeBean.isPrimary = primaryFlag;
        }
        PhoneBean bean = new PhoneBean();
        bean.countryCode = codeBean.countryCode;
        bean.areaCode = codeBean.areaCode;
        bean.phoneNumber = codeBean.phoneNumber;
        bean.payType = 1;
        bean.primaryFlag = codeBean.isPrimary;
        bean.displayName = codeBean.privateDisplayName;
        bean.status = payStatus;
        bean.tradeNo = tradeNo;
        bean.productId = productId;
        bean.paymentId = paymentId;
        bean.payWay = payWay;
        bean.provision = 15;
        bean.isPrettyNumber = codeBean.isPrettyNumber;
        bean.createTime = System.currentTimeMillis();
        bean.callPlanId = callPlanId;
        bean.reserved = 0;
        bean.providerId = codeBean.providerId;
        if (codeBean.isoCountryName != null && codeBean.isoCountryName.equals("CA")) {
            bean.packageServiceId = "CM00001";
        } else {
            bean.packageServiceId = "";
        }
        if (payStatus != 5) {
            TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), bean);
        }
        Logger.info("PrivateMCPackageDetailsActivity",
                String.valueOf(AppSession.getInstance().getUserId()) + "====11status:" + payStatus + ", phone:" + bean.phoneNumber);
        saveCallPlan();
        Logger.info("PrivateMCPackageDetailsActivity", "phoneNumber:" + bean.phoneNumber + ", primaryFlag:" + bean.primaryFlag);
        // Only a primary number whose payment status is 0 becomes the session's primary number,
        // together with its provision value.
        if (bean.primaryFlag && payStatus == 0) {
            AppSession.getInstance().setPrimaryNumber(bean.phoneNumber, bean.provision);
        }

        Intent i = new Intent(this, PrivateIntroductionActivity.class);
        if (payStatus == 0) {
            i.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
            i.putExtra("go_to", 1);
        }

        jumpToActivityOnce();
        recordPayResult(showHint);
        hideLoading();
    }

    /**
     * Stops with an info dialog when a subscription has no resolved plan id, or when the number's
     * country code is not supported. Otherwise it sets payWay to 5 and opens
     * AndroidPayMainActivity with request code 4, whose result is handled in onActivityResult.
     * show is sent as the buy-again extra only for subscriptions.
     */
    public final void startAndroidPay(boolean show) {
        // The local planId shadows the field. The extras and analytics below use this resolved id,
        // while alternatePid starts from the field.
        String planId = resolvePlanId(this.planId);
        if(StringUtils.isEmpty(planId) && isSubsPay) {
            AlertDialogBuilder builder = new AlertDialogBuilder(PrivateMCPackageDetailsActivity.this);
            builder.setTitle(R.string.info);
            builder.setMessage(R.string.Key_7260);
            builder.setSingleButton(R.string.ok, null);
            builder.show();
            return;
        }
        boolean cannotHandleSubs = !CountryCodeChecker.isSupportedCountry(codeBean.countryCode);
        if (isSubsPay && cannotHandleSubs) {
            AlertDialogBuilder builder = new AlertDialogBuilder(PrivateMCPackageDetailsActivity.this);
            builder.setTitle(R.string.info);
            builder.setMessage(R.string.Key_7261);
            builder.setSingleButton(R.string.ok, new MCPackageActionClickListener(this));
            builder.show();
            return;
        }

        showLoading();
        // The subsPId extra comes from resolvePlanAlternateId on the unresolved field value, not
        // on the local id.
        String alternatePid = resolvePlanAlternateId(this.planId);

        payWay = 5;
        Intent intent = new Intent(this, AndroidPayMainActivity.class);
        intent.putExtra("planId", planId);

        intent.putExtra("price", price);

        // The package name sent to payment is the title text set by initTitle, not the package
        // name row.
        String packageName = ((TextView) findViewById(R.id.common_title_tv)).getText().toString();
        intent.putExtra("packageName", packageName);

        String orderAction = ActivityChecks.buildOrderAction(codeBean, isRenew);
        intent.putExtra("orderAction", orderAction);

        intent.putExtra("tag", 3);
        intent.putExtra("is_renew", isRenew);
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("receiver_user_id", "");

        intent.putExtra("isSubs", isSubsPay);

        intent.putExtra("subsPId", alternatePid);
        // Renewals pass the original plan's id, product id and name. callplan is non-null here
        // because the renewal path of readIntentExtras finishes the screen without it.
        if (isRenew && isSubsPay) {
            intent.putExtra("originalCallplanId", callplan.planId);
            intent.putExtra("originalPMId", callplan.productId);
            intent.putExtra("originalPlanName", callplan.planName);
        }
        if (isSubsPay) {
            intent.putExtra("showSubsBuyAgainDialog", show);
        }

        intent.putExtra("subsUpgradeCurrentPlan", isUpgradeCurrentPlan);

        startActivityForResult(intent, 4);
        if (isRenew) {
            if (isSubsPay) {
                Analytics.logEvent(this, "Subs", "subs_package_detail_view_renew_click_buy", planId,0);
            } else {
                if (codeBean.isPrettyNumber) {
                    Analytics.logEvent(this, "private_number_refill", "私密号码—进入android pay续费套餐(靓号)",null,0);
                } else {
                    Analytics.logEvent(this, "private_number_refill", "私密号码—进入android pay续费套餐",null,0);
                }
            }
        } else {
            if (isSubsPay) {
                Analytics.track("purchase_number",
                        "mc_pay_subs_purchase", planId);
                Analytics.logEvent(this, "Subs", "subs_package_detail_view_click_buy", planId,0);
            } else {
                if (codeBean.isPrettyNumber) {
                    Analytics.logEvent(this, "Private Number", "私密号码—android pay购买套餐(靓号)",null,0);
                } else {
                    Analytics.logEvent(this, "Private Number", "私密号码—android pay购买套餐",null,0);
                }
            }
        }
    }

    /**
     * Splits the outcome into success or failure analytics events, following completeOrder's
     * showHint.
     */
    public final void recordPayResult(boolean showHint) {
        if (showHint) {
            Analytics.logEvent("purchase_number", "mc_pay_get_number_ok");
            Analytics.logEvent("purchase_number", "mc_pay_total_ok");
        } else {
            Analytics.logEvent("purchase_number", "mc_pay_get_number_fail");
        }
    }

    /**
     * requestCode is handed to the neutral button's listener as an index, 0 to 2 as sent by
     * jumpToActivityOnce. The dialog is built but not shown when the activity is already
     * finishing.
     */
    public void showSubsSwitchAlert(Activity context, int requestCode) {
        if (context == null) {
            return;
        }
        ConfirmDialog builder = new ConfirmDialog(context);

        builder.setTitleText(phoneNumberFormat);
        builder.setMessageRes(R.string.Key_6856);
        builder.setPositiveButton(R.string.Key_6857, new MCPackageSecondActionClickListener(this));
        builder.setNegativeButton(R.string.Key_6858, new MCPackageThirdActionClickListener(this));
        builder.setNeutralButton(R.string.cancel, new MCPackageIndexClickListener(this, requestCode));
        if (!context.isFinishing()) {
            Logger.info("PrivateMCPackageDetailsActivity", "!((Activity)context).isFinishing(): true");
            builder.show();
        } else {
            Logger.info("PrivateMCPackageDetailsActivity", "!((Activity)context).isFinishing(): false");
        }
    }

    /**
     * For subscriptions, sets the tip and the two day texts by plan family (one, six or eleven);
     * other plan ids leave them as they were. Renewal tips use the family text, with "according"
     * appended for upgrades, while new purchases wrap it in Key_7257. Upgrades show Key_7030 and
     * the period; others show the period and the price.
     */
    public final void refreshExpirationViews(Callplan callPlan) {
        TextView days = (TextView) findViewById(R.id.tv_package_expiration_content);
        TextView daysTotal = (TextView) findViewById(R.id.tv_package_expiration_total);

        if (isSubsPay) {
            TextView tip = (TextView) findViewById(R.id.tv_note);
            if (CallingPlanUtils.isPlanOneId(planId)) {
                if (isRenew) {
                    if (isUpgradeCurrentPlan) {
                        tip.setText(getString(R.string.Key_7265) + "according");
                    } else {
                        tip.setText(getString(R.string.Key_7265));
                    }

                } else {
                    tip.setText(getString(R.string.Key_7257, getString(R.string.Key_7265)));
                }
                if (isUpgradeCurrentPlan) {
                    days.setText(R.string.Key_7030);
                    daysTotal.setText(R.string.Key_7116);
                } else {
                    days.setText(R.string.Key_7116);
                    daysTotal.setText(getString(R.string.private_number_renew_price, price));
                }
            } else if (CallingPlanUtils.isPlanSixId(planId)) {

                if (isRenew) {
                    if (isUpgradeCurrentPlan) {
                        tip.setText(getString(R.string.Key_7266) + "according");
                    } else {
                        tip.setText(getString(R.string.Key_7266));
                    }
                } else {
                    tip.setText(getString(R.string.Key_7257, getString(R.string.Key_7266)));
                }
                if (isUpgradeCurrentPlan) {
                    days.setText(R.string.Key_7030);
                    daysTotal.setText(getString(R.string.Key_7115, "6"));
                } else {
                    days.setText(getString(R.string.Key_7115, "6"));
                    daysTotal.setText(getString(R.string.private_number_renew_price, price));
                }
            } else if (CallingPlanUtils.isPlanElevenId(planId)) {
                if (isRenew) {
                    if (isUpgradeCurrentPlan) {
                        tip.setText(getString(R.string.Key_7267) + "according");
                    } else {
                        tip.setText(getString(R.string.Key_7267));
                    }
                } else {
                    tip.setText(getString(R.string.Key_7257, getString(R.string.Key_7267)));
                }
                if (isUpgradeCurrentPlan) {
                    days.setText(R.string.Key_7030);
                    daysTotal.setText(R.string.Key_7117);
                } else {
                    days.setText(R.string.Key_7117);
                    daysTotal.setText(getString(R.string.private_number_renew_price, price));
                }
            }
        } else {
            // For one-time purchases, the tip depends only on whether this is a renewal.
            if (isRenew) {
                TextView tip = (TextView) findViewById(R.id.tv_note);
                tip.setText(R.string.Key_5039_refill_notes);
            } else {
                TextView tip = (TextView) findViewById(R.id.tv_note);
                tip.setText(R.string.Key_7268);
            }

            // add more shows the current plan's period, otherwise the package validity
            if (isRenewAddMore) {
                setPackageDetailTexts(days, callPlan, daysTotal);
            } else {
                days.setText(R.string.Key_5026_purchase_call_plan_message_time);
                daysTotal.setText(getString(R.string.private_text_days_brackets, getIntent().getStringExtra("valid")));
            }

        }
    }

    /**
     * Opens the interim screen with a coupon, the call plan id and the number, then finishes.
     * is_pretty_number is true for pretty numbers and also for the four listed plan ids.
     */
    public final void openInterimWithCoupon(String couponCode) {
        Intent upsellIntent = new Intent(this, PrivateInterimActivity.class);
        upsellIntent.putExtra("coupon", couponCode);
        upsellIntent.putExtra("callPlanId", callPlanId);
        upsellIntent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
        upsellIntent.putExtra("is_pretty_number",
                codeBean.isPrettyNumber || "CM_AND_IAP_CALLINGPLAN_06".equals(planId)
                        || "CM_AND_IAP_NEW_CALLINGPLAN_06".equals(planId)
                        || "CM_AND_IAP_CALLINGPLAN_11".equals(planId)
                        || "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE".equals(planId));
        startActivity(upsellIntent);
        finish();
        hideLoading();
    }

    /**
     * Same shape as resolvePlanId, but maps through getPlanGroupId. Its result is sent as the
     * subsPId extra to Android Pay.
     */
    public final String resolvePlanAlternateId(String productId) {
        String productIdResult = productId;
        if (isSubsPay) {
            productIdResult = CallingPlanUtils.getPlanGroupId(productIdResult, isUpgradeCurrentPlan,
                    getProductSuffix());
        }
        return productIdResult;
    }

    /**
     * Always sets the label to Key_7030. The total text changes only for a non-null plan with a
     * known family prefix, and the drawables are removed for any non-null plan. A null plan leaves
     * the total text and icon as they were.
     */
    public final void setPackageDetailTexts(TextView days, Callplan callPlan, TextView daysTotal) {

        days.setText(R.string.Key_7030);
        if (callPlan != null) {
            if (CallingPlanUtils.isGroupPlan01Prefix(callPlan.productId)) {
                daysTotal.setText(getString(R.string.Key_7101, "1"));
            } else if (CallingPlanUtils.isGroupPlan06Prefix(callPlan.productId)) {
                daysTotal.setText(getString(R.string.Key_7115, "6"));
            } else if (CallingPlanUtils.isGroupPlan11Prefix(callPlan.productId)) {
                daysTotal.setText(R.string.Key_7117);
            }

            daysTotal.setCompoundDrawables(null, null, null, null);
        }

    }
}
