/*
 * Builds the plan-selection screen for a private number: it fills the rl_one, rl_old_six, rl_six
 * and rl_year cards plus a separate recommended card from comma-separated descriptors returned by
 * AndroidPaySubsManager, then requests the product list in the background. onCreate must inflate
 * the layout before readIntentExtras, because reading the extras immediately binds every card
 * through findViewById. In renew mode each bind method returns whether its card stayed visible,
 * and bindPackageCards uses those flags to pick which plan is promoted into the recommended card.
 * The card click listeners call back through the static accessors and openPackageDetailsFrom,
 * which opens PrivatePackageDetailsActivity with the cached price for the chosen plan id.
 */
package ws.cysano.im.ui.privatenumber;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.analytics.NamedEventAnalytics;
import app.main.core.analytics.AnalyticsPrivate;
import app.analytics.EventTracker;
import app.telvivex.handlers.PackageHalfYearPlanClickListener;
import app.telvivex.handlers.PackageMediumPlanClickListener;
import app.telvivex.handlers.PackageSelectReceiver;
import app.telvivex.handlers.PackageSmallPlanAltClickListener;
import app.telvivex.handlers.PackageSmallPlanClickListener;
import app.telvivex.handlers.PackageUnlimitedPlanClickListener;
import app.util.AppUtil;
import app.im.core.util.ClickGuard;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivatePackageDetailsActivity;
import ws.cysano.im.ui.telvivex.PrivateRenewActivity;

/**
 * Lists the private number plans and opens the details of the chosen one.
 */
public class PrivateSelectPackageActivity extends BasePrivateActivity
        implements View.OnClickListener {
    /**
     * Public and non-final; getTag is the static accessor that handler classes can use instead.
     */
    public static String TAG = PrivateSelectPackageActivity.class
            .getSimpleName();

    public TextView recommendNameView;
    public TextView recommendTextsView;
    public TextView recommendMinsView;
    public TextView recommendPriceView;
    public LinearLayout recommendLayout;
    /**
     * Assigned only through setPackageCurrency and forwarded unchanged as the
     * "phonePackageCurrency" extra; stays null until that setter has run.
     */
    public String packageCurrency;
    /**
     * Renew behaviour needs both this flag and a non-empty renewPlanId, and every bind method
     * tests the two together before applying any plan-group rules.
     */
    public boolean isRenew;
    public String renewPlanId;
    /**
     * Card prices start empty and are overwritten by the bind methods with field 0 of their
     * descriptor, so a plan whose card was never bound forwards an empty price.
     */
    public String smallPrice = "";
    public String mediumPrice = "";
    public String sixMonthPrice = "";
    public String yearPrice = "";

    /**
     * These three flags are read from the intent and only change card visibility inside the renew
     * branch of each bind method.
     */
    public boolean isRefillOneYearPackage;
    public boolean isRenewAddMore;
    public boolean isUpgradeCurrentPlan;

    /**
     * Required: readIntentExtras dereferences it at once, so the launching intent must carry a
     * "code_bean" parcelable.
     */
    public CodeBean codeBean;

    public static String getTag() {
        return TAG;
    }

    public static boolean isRenew(PrivateSelectPackageActivity activity) {
        return activity.isRenew;
    }

    public static String getRenewPlanId(PrivateSelectPackageActivity activity) {
        return activity.renewPlanId;
    }

    public static String getYearPrice(PrivateSelectPackageActivity activity) {
        return activity.yearPrice;
    }

    public static String getSixMonthPrice(PrivateSelectPackageActivity activity) {
        return activity.sixMonthPrice;
    }

    public static String getMediumPrice(PrivateSelectPackageActivity activity) {
        return activity.mediumPrice;
    }

    public static String getSmallPrice(PrivateSelectPackageActivity activity) {
        return activity.smallPrice;
    }

    /**
     * Reads every extra before binding, because the bind methods depend on isRenew, renewPlanId
     * and the three renew flags already being set.
     */
    private void readIntentExtras() {
        // getParcelableExtra returns null when the key is absent, and the dereference at the end
        // of this method would then throw.
        codeBean = getIntent().getParcelableExtra("code_bean");
        boolean recommend = getIntent().getBooleanExtra("select_package_need_recommend", false);
        isRenew = getIntent().getBooleanExtra("is_renew", false);
        renewPlanId = getIntent().getStringExtra("extra_private_number_renew_ex_planid");

        isRefillOneYearPackage = getIntent().getBooleanExtra("extra_private_number_refill_one_year_package_refill_3_days", false);

        isRenewAddMore = getIntent().getBooleanExtra("subsRenewAddMore", false);
        isUpgradeCurrentPlan = getIntent().getBooleanExtra("subsUpgradeCurrentPlan", false);

        // The premium-number flag is passed as canRecommand; in the cards shown, only
        // bindSmallPackage acts on it, hiding rl_one's clickable area when it is true.
        bindPackageCards(codeBean.isPremiumNumber, recommend);
    }

    /**
     * Product-list replies come back as broadcasts to this receiver rather than as a return value
     * from the request call.
     */
    public BroadcastReceiver productListReceiver = new PackageSelectReceiver(this);// 产品列表接收器

    /**
     * Registered in onCreate before the request is sent, so a reply cannot arrive before a
     * receiver is listening; onDestroy unregisters it.
     */
    private void registerProductListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST");
        // A locale change also reaches the receiver, since the request below picks its country
        // code from the locale.
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        this.registerReceiver(productListReceiver, filter);
    }

    /**
     * Shows the loading state, sends the product-list request only while the session is connected,
     * and arms a timeout in either case; the reply is delivered to productListReceiver.
     */
    public final void loadVirtualProductList() {
        showLoading();

        // When the session is not connected no request is sent, and only the loading view and the
        // timeout below remain.
        if (AppSession.getInstance().connected) {
            String countryCode;

            // Only two country codes are ever sent: "CN" for a Chinese locale and "US" for every
            // other locale.
            if (AppUtil.isChineseLocale(this)) {
                // chineseUser
                countryCode = "CN";
            } else {
                // othersUser
                countryCode = "US";
            }

            NamedEventAnalytics.logEvent("package_list_select_request");
            Jucore.getInstance().getVirtualNumberInst().GetVirtualProductList(0L, 9, 2, 2, countryCode, "com.cysano.cysanoAdhoc", "");// 回调信息BroadcastReceiver

        }
        // Started whether or not the request was sent, so the same timeout path runs when the
        // session is offline.
        startRequestTimeout();

    }


    /**
     * Records a hardware back press on key-down only, so one press is counted once and not again
     * on its key-up.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                EventTracker.trackEvent(this, "Private Number", "private_number_select_package_back", null, 0L);
            }
        }
        // Always delegates afterwards, so normal back handling still closes the screen after
        // tracking.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any RESULT_OK from the details screen closes this screen as well, whatever the request code;
     * a cancelled result leaves it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // A "go_to" value of 1 makes this screen return RESULT_OK with an intent for
                // PrivateRenewActivity; a missing key yields -1, and the screen then finishes
                // without setting a result.
                int which = data.getIntExtra("go_to", -1);
                if (1 == which) {
                    Intent intent = new Intent(this, PrivateRenewActivity.class);
                    setResult(RESULT_OK, intent);
                }
            }
            finish();
        }
    }

    /**
     * Handles only the title-bar back button; the plan cards use their own listener classes.
     */
    public void onClick(View v) {
        // Presses that ClickGuard reports as too fast are dropped before anything is tracked.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.common_title_back_rl) {
            EventTracker.trackEvent(this, "Private Number", "private_number_select_package_back", null, 0L);
            NamedEventAnalytics.logEvent("private_number_select_package_back");
            finish();
        }
    }

    /**
     * The order matters: layout, then extras and card binding, then receiver registration, then
     * the request.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_select_package);
        this.setTitleText(getString(R.string.private_title_select_package));

        readIntentExtras();

        registerProductListReceiver();
        loadVirtualProductList();

        PrivateNumberState.getInstance();

        NamedEventAnalytics.logView("number_package_list_select_view");
    }

    /**
     * Unregisters the receiver registered in onCreate; unregistering a receiver that is not
     * registered throws.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(productListReceiver);
    }

    /**
     * Sends a screen-view event on each start, choosing the event label by whether the number is a
     * premium one; the null check skips only that event.
     */
    @Override
    public void onStart() {
        super.onStart();
        //点击数
        if (null != codeBean) {
            if (codeBean.isPremiumNumber) {
                EventTracker.trackEvent(this, "Private Number", "私密号码-靓号选择套餐界面", null, 0L);
            } else {
                EventTracker.trackEvent(this, "Private Number", "私密号码-号码选择套餐界面", null, 0L);
            }
        }
        AnalyticsPrivate.sendEvent("Private Number", "PrivateSelectPackageActivity", null, 0);
    }


    /**
     * These setters return the value they store so callers can assign and use it in one
     * expression.
     */
    public static String setPackageCurrency(PrivateSelectPackageActivity activity, String packageCurrency) {
        activity.packageCurrency = packageCurrency;
        return packageCurrency;
    }

    public static String setYearPrice(PrivateSelectPackageActivity activity, String yearPrice) {
        activity.yearPrice = yearPrice;
        return yearPrice;
    }

    public static String setSixMonthPrice(PrivateSelectPackageActivity activity, String sixMonthPrice) {
        activity.sixMonthPrice = sixMonthPrice;
        return sixMonthPrice;
    }

    public static String setMediumPrice(PrivateSelectPackageActivity activity, String mediumPrice) {
        activity.mediumPrice = mediumPrice;
        return mediumPrice;
    }

    public static String setSmallPrice(PrivateSelectPackageActivity activity, String smallPrice) {
        activity.smallPrice = smallPrice;
        return smallPrice;
    }

    /**
     * Static entry point for the card listeners; it forwards to openPackageDetails, which applies
     * its own fast-click check.
     */
    public static void openPackageDetailsFrom(PrivateSelectPackageActivity activity, int position, String productResult, String planId) {
        activity.openPackageDetails(position, productResult, planId);
    }


    /**
     * Binds rl_one from the descriptor "price,minutes,texts" and returns whether the card is still
     * visible after the renew rules.
     */
    public final boolean bindSmallPackage(boolean canRecommand, boolean showRecommend) {
        LinearLayout oneMonth = (LinearLayout) this.findViewById(R.id.rl_one);
        View oneIcon = oneMonth.findViewById(R.id.tv_icon_imageview);
        oneIcon.setBackgroundResource(R.drawable.phone_basic_package_icon);
        TextView tvNameOne = (TextView) this.findViewById(R.id.rl_one).findViewById(R.id.tv_package_name);
        // The descriptor depends on isRenew and renewPlanId and must hold at least three
        // comma-separated fields, or the indexing below throws.
        String planIdName = AndroidPaySubsManager.getOneUpgradeTagDesc(this, isRenew, renewPlanId);
        // For example, a descriptor "4.99,300,100" gives price 4.99, 300 minutes and 100 texts.
        String[] one = planIdName.split(",");
        tvNameOne.setText(getString(R.string.small_package));

        TextView tvTextsOne = (TextView) this.findViewById(R.id.rl_one).findViewById(R.id.tv_package_texts_number);
        TextView tvMinsOne = (TextView) this.findViewById(R.id.rl_one).findViewById(R.id.tv_package_mins_number);
        TextView tvPriceOne = (TextView) this.findViewById(R.id.rl_one).findViewById(R.id.tv_package_price);
        TextView tvRight = (TextView) this.findViewById(R.id.rl_one).findViewById(R.id.tv_right_arrow);
        tvTextsOne.setText(one[2]);
        tvMinsOne.setText(one[1]);

        // The cached price is what openPackageDetails forwards for the rl_one plan ids.
        smallPrice = one[0];
        tvPriceOne.setText(getString(R.string.private_pay_money_show, smallPrice));

        TextView tvTexts = (TextView) oneMonth.findViewById(R.id.tv_package_texts);
        tvTexts.setText(getString(R.string.Key_5043_call_plan_remainder_texts_new));
        TextView tvMins = (TextView) oneMonth.findViewById(R.id.tv_package_mins);
        tvMins.setText(getString(R.string.Key_5044_call_plan_remainder_minutes_new));

        tvNameOne.getPaint().setFakeBoldText(true);
        tvPriceOne.getPaint().setFakeBoldText(true);

        RelativeLayout rlOne = (RelativeLayout) this.findViewById(R.id.rl_one).findViewById(R.id.package_relative);
        // For premium numbers the clickable area is hidden rather than given a listener, so rl_one
        // cannot be selected there.
        if (canRecommand) {
            rlOne.setVisibility(View.GONE);
        } else {
            rlOne.setOnClickListener(new PackageSmallPlanClickListener(this));
        }

        // In renew mode later checks override earlier ones, so the last matching rule decides: an
        // 11-group plan hides the card, a one-year refill shows it again, add-more shows it, and
        // upgrade hides it last.
        if (isRenew && !StringUtils.isEmpty(renewPlanId)) {
            if (AndroidPaySubsManager.isCallingPlan11GroupId(renewPlanId) || AndroidPaySubsManager.isCallingPlan06GroupId(renewPlanId) || AndroidPaySubsManager.isCallingPlan06UpgradeGroup(renewPlanId)) {
                oneMonth.setVisibility(View.GONE);
            }

            // 退换一年套餐的三天时间内
            if (isRefillOneYearPackage && AndroidPaySubsManager.isCallingPlan11GroupId(renewPlanId)) {
                oneMonth.setVisibility(View.VISIBLE);
            }

            //增费or升级：
            if (isRenewAddMore) {
                oneMonth.setVisibility(View.VISIBLE);
            }

            //升级套餐
            if (isUpgradeCurrentPlan && !StringUtils.isEmpty(renewPlanId)) {
                oneMonth.setVisibility(View.GONE);
            }

        }

        // The result reflects the layout's own visibility when no renew rule applied.
        if (oneMonth.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    // binds all plan cards and the recommended plan, hiding the card that is shown as the recommendation
    public final void bindPackageCards(boolean canRecommand, boolean showRecommend) {
        // Without a renew plan id the renew flow is skipped, even if is_renew was true.
        if (!isRenew || StringUtils.isEmpty(renewPlanId)) {
            //not renew
            //display recommend firstly, here is six months plan
            bindRecommendPackage(canRecommand, showRecommend, 6);
            //then year package
            bindYearPackage(canRecommand, showRecommend);
            //then medium package
            bindMediumPackage(canRecommand, showRecommend);
            //at last small
            bindSmallPackage(canRecommand, showRecommend);

            // The rl_six card is never bound in this branch; the six-month descriptor appears only
            // in the recommended card, which is also what sets sixMonthPrice here.
            LinearLayout oldSix = (LinearLayout) this.findViewById(R.id.rl_six);
            oldSix.setVisibility(View.GONE);
        } else {
            //renew
            boolean hasYearPackage = bindYearPackage(canRecommand, showRecommend);
            //then six months package
            boolean hasSixMonthsPackage = bindSixMonthPackage(canRecommand, showRecommend);
            //then medium package
            boolean hasMediumPackage = bindMediumPackage(canRecommand, showRecommend);
            //at last small
            boolean hasOneMonthPackage = bindSmallPackage(canRecommand, showRecommend);

            // The year, six, medium and one-month cards are bound first so their visibility flags
            // can decide which plan to promote, and the promoted card's own entry is then hidden.
            if (hasSixMonthsPackage) {
                //six months plan is available: recommend it and hide its own card
                bindRecommendPackage(canRecommand, showRecommend, 6);
                LinearLayout oldSix = (LinearLayout) this.findViewById(R.id.rl_six);
                oldSix.setVisibility(View.GONE);
            } else {
                // Example: renewPlanId in the 11 group with no extra flags hides rl_one, rl_six
                // and rl_old_six, so if rl_year is still visible the year plan becomes the
                // recommendation.
                if (hasYearPackage && !hasSixMonthsPackage && !hasMediumPackage && !hasOneMonthPackage) {
                    //only the year plan is available: recommend it and hide its own card
                    bindRecommendPackage(canRecommand, showRecommend, 12);
                    LinearLayout year = (LinearLayout) this.findViewById(R.id.rl_year);
                    year.setVisibility(View.GONE);
                } else {
                    // When two or more cards remain visible without rl_six, no recommendation is
                    // bound and the recommended card keeps what the layout declares.
                    if (hasOneMonthPackage && !hasMediumPackage && !hasSixMonthsPackage && !hasYearPackage) {
                        //only the one month plan is available: recommend it and hide its own card
                        bindRecommendPackage(canRecommand, showRecommend, 1);
                        LinearLayout oneMonth = (LinearLayout) this.findViewById(R.id.rl_one);
                        oneMonth.setVisibility(View.GONE);
                    }
                }

            }

        }
    }


    //binding year package UI info, return:whether the card is visible
    public final boolean bindYearPackage(boolean canRecommand, boolean showRecommend) {
        // Binds rl_year and returns whether it is visible; unlike the other cards there is no
        // 11-group rule, so only add-more and upgrade can change it.
        LinearLayout year = (LinearLayout) this.findViewById(R.id.rl_year);
        View yearIcon = year.findViewById(R.id.tv_icon_imageview);
        yearIcon.setBackgroundResource(R.drawable.phone_year_package_icon);
        // The year descriptor takes no renew arguments and is read only for price and minutes, so
        // it needs at least two fields.
        String planIdName = AndroidPaySubsManager.getYearDescTag(this);
        String[] yearString = planIdName.split(",");

        TextView tvNameYear = (TextView) this.findViewById(R.id.rl_year).findViewById(R.id.tv_package_name);
        TextView tvTextsYear = (TextView) this.findViewById(R.id.rl_year).findViewById(R.id.tv_package_texts_number);
        TextView tvMinsYear = (TextView) this.findViewById(R.id.rl_year).findViewById(R.id.tv_package_mins_number);
        TextView tvPriceYear = (TextView) this.findViewById(R.id.rl_year).findViewById(R.id.tv_package_price);
        TextView recommend = (TextView) this.findViewById(R.id.rl_year).findViewById(R.id.tv_package_recommend);

        // The texts count is a fixed string resource rather than a descriptor field.
        tvNameYear.setText(getString(R.string.Key_5065_Unlimited_Plan));
        tvTextsYear.setText(R.string.private_unlimited_text);
        tvMinsYear.setText(yearString[1]);

        yearPrice = yearString[0];
        tvPriceYear.setText(getString(R.string.private_pay_money_show, yearPrice));


        TextView tvTextYear = (TextView) year.findViewById(R.id.tv_package_texts);
        tvTextYear.setText(getString(R.string.Key_5043_call_plan_remainder_texts_new));
        TextView tvMinYear = (TextView) year.findViewById(R.id.tv_package_mins);
        tvMinYear.setText(getString(R.string.Key_5044_call_plan_remainder_minutes_new));

        tvNameYear.getPaint().setFakeBoldText(true);
        tvPriceYear.getPaint().setFakeBoldText(true);

        RelativeLayout rlYear = (RelativeLayout) this.findViewById(R.id.rl_year).findViewById(R.id.package_relative);
        // The listener is attached even when the renew rules below hide the card.
        rlYear.setOnClickListener(new PackageUnlimitedPlanClickListener(this));

        // Add-more then upgrade: both can apply, and the upgrade rule runs last, so it wins.
        if (isRenew && !StringUtils.isEmpty(renewPlanId)) {
            //增费or升级：
            if (isRenewAddMore) {
                if (AndroidPaySubsManager.isCallingPlan01UpgradeGroup(renewPlanId)) {
                    year.setVisibility(View.GONE);
                } else {
                    year.setVisibility(View.VISIBLE);
                }
            }

            //升级套餐
            if (isUpgradeCurrentPlan && !StringUtils.isEmpty(renewPlanId)) {
                if (renewPlanId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_callingplan_06")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                        renewPlanId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01") ||
                        renewPlanId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_cmn_callingplan_06")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade") ||
                        renewPlanId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01") ||
                        renewPlanId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00")
                        ) {
                    year.setVisibility(View.VISIBLE);
                } else {
                    year.setVisibility(View.GONE);
                }
            }

        }

        // Without renew rules the layout's default visibility is returned unchanged.
        if (year.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }

    }

    //return:whether the card is visible
    public final boolean bindSixMonthPackage(boolean canRecommand, boolean showRecommend) {
        // Binds rl_six and returns its visibility; it is called only in the renew branch of
        // bindPackageCards.
        LinearLayout sixMonth = (LinearLayout) this.findViewById(R.id.rl_six);
        TextView tvNameOld = (TextView) this.findViewById(R.id.rl_six).findViewById(R.id.tv_package_name);
        // Needs at least three fields: price, minutes, texts.
        String planIdName = AndroidPaySubsManager.getSixUpgradeTagDesc(this, isRenew, renewPlanId);
        String[] Oldsix = planIdName.split(",");
        tvNameOld.setText(getString(R.string.Key_5031_call_plan_180day));
        TextView tvTextsOld = (TextView) this.findViewById(R.id.rl_six).findViewById(R.id.tv_package_texts_number);
        TextView tvMinsOld = (TextView) this.findViewById(R.id.rl_six).findViewById(R.id.tv_package_mins_number);
        TextView tvPriceOld = (TextView) this.findViewById(R.id.rl_six).findViewById(R.id.tv_package_price);
        tvTextsOld.setText(Oldsix[2]);
        tvMinsOld.setText(Oldsix[1]);
        // Overwrites the price cached by bindRecommendPackage; bindPackageCards calls this before
        // the recommended card, so in renew mode the recommended card has the final say.
        sixMonthPrice = Oldsix[0];
        tvPriceOld.setText(getString(R.string.private_pay_money_show, sixMonthPrice));

        TextView tvTexts = (TextView) sixMonth.findViewById(R.id.tv_package_texts);
        tvTexts.setText(getString(R.string.Key_5043_call_plan_remainder_texts_new));
        TextView tvMins = (TextView) sixMonth.findViewById(R.id.tv_package_mins);
        tvMins.setText(getString(R.string.Key_5044_call_plan_remainder_minutes_new));

        tvNameOld.getPaint().setFakeBoldText(true);
        tvPriceOld.getPaint().setFakeBoldText(true);

        RelativeLayout rlOld = (RelativeLayout) this.findViewById(R.id.rl_six).findViewById(R.id.package_relative);
        rlOld.setOnClickListener(new PackageHalfYearPlanClickListener(this));

        // Same override order as rl_one: 11-group hides, one-year refill re-shows, add-more shows
        // unless the plan is in the 01 upgrade group, and upgrade decides last.
        if (isRenew && !StringUtils.isEmpty(renewPlanId)) {
            if (AndroidPaySubsManager.isCallingPlan11GroupId(renewPlanId)) {
                sixMonth.setVisibility(View.GONE);
            }

            // 退换一年套餐的三天时间内
            if (isRefillOneYearPackage && AndroidPaySubsManager.isCallingPlan11GroupId(renewPlanId)) {
                sixMonth.setVisibility(View.VISIBLE);
            }

            //增费or升级：
            if (isRenewAddMore) {
                if (AndroidPaySubsManager.isCallingPlan01UpgradeGroup(renewPlanId)) {
                    sixMonth.setVisibility(View.GONE);
                } else {
                    sixMonth.setVisibility(View.VISIBLE);
                }

            }

            //升级套餐
            if (isUpgradeCurrentPlan && !StringUtils.isEmpty(renewPlanId)) {
                if (renewPlanId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_callingplan_06")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_cmn_callingplan_06")) {
                    sixMonth.setVisibility(View.VISIBLE);
                } else {
                    sixMonth.setVisibility(View.GONE);
                }
            }

        }

        if (sixMonth.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }

    }


    //binding medium package UI info
    //return:whether the card is visible
    public final boolean bindMediumPackage(boolean canRecommand, boolean showRecommend) {
        // Binds rl_old_six, the medium card, and returns its visibility; the descriptor again
        // needs at least three fields.
        LinearLayout oldSix = (LinearLayout) this.findViewById(R.id.rl_old_six);
        View oldSixIcon = oldSix.findViewById(R.id.tv_icon_imageview);
        oldSixIcon.setBackgroundResource(R.drawable.phone_old_media_package_icon);
        String planIdName = AndroidPaySubsManager.getSixOldTagDesc(this, isRenew, renewPlanId);
        String[] Oldsix = planIdName.split(",");

        TextView tvNameOld = (TextView) this.findViewById(R.id.rl_old_six).findViewById(R.id.tv_package_name);
        TextView tvTextsOld = (TextView) this.findViewById(R.id.rl_old_six).findViewById(R.id.tv_package_texts_number);
        TextView tvMinsOld = (TextView) this.findViewById(R.id.rl_old_six).findViewById(R.id.tv_package_mins_number);
        TextView tvPriceOld = (TextView) this.findViewById(R.id.rl_old_six).findViewById(R.id.tv_package_price);
        tvNameOld.setText(getString(R.string.Key_5066_Medium_Plan));
        tvTextsOld.setText(Oldsix[2]);
        tvMinsOld.setText(Oldsix[1]);

        // This price is forwarded for the CM_AND_IAP_CALLINGPLAN_06 ids in openPackageDetails.
        mediumPrice = Oldsix[0];
        tvPriceOld.setText(getString(R.string.private_pay_money_show, mediumPrice));


        TextView tvTexts = (TextView) oldSix.findViewById(R.id.tv_package_texts);
        tvTexts.setText(getString(R.string.Key_5043_call_plan_remainder_texts_new));
        TextView tvMins = (TextView) oldSix.findViewById(R.id.tv_package_mins);
        tvMins.setText(getString(R.string.Key_5044_call_plan_remainder_minutes_new));

        tvNameOld.getPaint().setFakeBoldText(true);
        tvPriceOld.getPaint().setFakeBoldText(true);


        RelativeLayout rlOld = (RelativeLayout) this.findViewById(R.id.rl_old_six).findViewById(R.id.package_relative);
        rlOld.setOnClickListener(new PackageMediumPlanClickListener(this));

        if (isRenew && !StringUtils.isEmpty(renewPlanId)) {
            // Besides the group checks, this card is also hidden for the exact id
            // CM_AND_IAP_NEW_CALLINGPLAN_06.
            if (AndroidPaySubsManager.isCallingPlan11GroupId(renewPlanId)
                    || renewPlanId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06")
                    || AndroidPaySubsManager.isCallingPlan06UpgradeGroup(renewPlanId)) {
                oldSix.setVisibility(View.GONE);
            }

            // Re-shows the card for a one-year refill inside an 11-group renewal, overriding the
            // hide just above.
            if (isRefillOneYearPackage && AndroidPaySubsManager.isCallingPlan11GroupId(renewPlanId)) {
                oldSix.setVisibility(View.VISIBLE);
            }

            //增费or升级：
            if (isRenewAddMore && !StringUtils.isEmpty(renewPlanId)) {
                if (AndroidPaySubsManager.isCallingPlan01UpgradeGroup(renewPlanId)) {
                    oldSix.setVisibility(View.GONE);
                } else {
                    oldSix.setVisibility(View.VISIBLE);
                }
            }

            //升级套餐
            if (isUpgradeCurrentPlan && !StringUtils.isEmpty(renewPlanId)) {
                if (renewPlanId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                        || renewPlanId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")) {
                    oldSix.setVisibility(View.VISIBLE);
                } else {
                    oldSix.setVisibility(View.GONE);
                }
            }

        }

        if (oldSix.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }

    }

    //binding recommend package UI info
    /**
     * @param recommandType 1 for the one month package, 6 for the six months package, otherwise the unlimited package
     */
    public final void bindRecommendPackage(boolean canRecommand, boolean showRecommend, int recommandType) {
        // Looks up the recommended-card views on each call and stores them in the public fields.
        recommendNameView = (TextView) this.findViewById(R.id.rm_package_name);
        recommendTextsView = (TextView) this.findViewById(R.id.rm_package_texts);
        recommendMinsView = (TextView) this.findViewById(R.id.rm_package_mins);
        recommendPriceView = (TextView) this.findViewById(R.id.rm_package_price);
        recommendLayout = (LinearLayout) this.findViewById(R.id.rl_recommand_linearlayout);
        String[] planIdNameRecommand;
        String strTextsNumber = "";
        String strMinute = "";

        // Types 1 and 6 read the texts count from field 2 of their descriptor; every other value,
        // such as 12, falls to the unlimited branch, which uses the fixed unlimited-texts string.
        if (1 == recommandType) {
            //refil 1mouth
            String planIdName = AndroidPaySubsManager.getOneUpgradeTagDesc(this, isRenew, renewPlanId);
            planIdNameRecommand = planIdName.split(",");//get smalplanid name and price
            recommendNameView.setText(getString(R.string.small_package));
            strTextsNumber = planIdNameRecommand[2];
            recommendTextsView.setText(strTextsNumber + " " + getString(R.string.Key_5043_call_plan_remainder_texts_new));
        } else if (6 == recommandType) {
            //refill six
            String planIdName = AndroidPaySubsManager.getSixUpgradeTagDesc(this, isRenew, renewPlanId);
            planIdNameRecommand = planIdName.split(",");
            recommendNameView.setText(getString(R.string.Key_5031_call_plan_180day));

            strTextsNumber = planIdNameRecommand[2];
            recommendTextsView.setText(strTextsNumber + " " + getString(R.string.Key_5043_call_plan_remainder_texts_new));
        } else {
            // unlimited plan
            String planIdName = AndroidPaySubsManager.getYearDescTag(this);
            planIdNameRecommand = planIdName.split(",");
            recommendNameView.setText(getString(R.string.Key_5065_Unlimited_Plan));

            recommendTextsView.setText(getString(R.string.private_unlimited_text) + " " + getString(R.string.Key_5043_call_plan_remainder_texts_new));
        }

        // Every branch reads minutes from field 1 and price from field 0 of its descriptor.
        strMinute = planIdNameRecommand[1];
        recommendMinsView.setText(strMinute + " " + getString(R.string.Key_5044_call_plan_remainder_minutes_new));
        // The recommended price is cached in sixMonthPrice, and openPackageDetails forwards that
        // field for the CM_AND_IAP_NEW_CALLINGPLAN_06 ids.
        sixMonthPrice = planIdNameRecommand[0];
        recommendPriceView.setText(getString(R.string.private_pay_money_show, sixMonthPrice));

        // The listener follows the same type mapping as the text branches; the one-month case uses
        // the Alt listener rather than the one on rl_one.
        if (1 == recommandType) {
            //refil 1mouth
            recommendLayout.setOnClickListener(new PackageSmallPlanAltClickListener(this));
        } else if (6 == recommandType) {
            //refill six
            recommendLayout.setOnClickListener(new PackageHalfYearPlanClickListener(this));
        } else {
            // unlimited plan
            recommendLayout.setOnClickListener(new PackageUnlimitedPlanClickListener(this));
        }
    }

    /**
     * Opens the details screen for a chosen plan: it tracks the choice, attaches the price cached
     * by the bind methods and the descriptor fields, then waits for a result in onActivityResult.
     */
    public final void openPackageDetails(int position, String productResult, String planId) {
        // This second fast-click check also covers card clicks that arrive through
        // openPackageDetailsFrom.
        if (ClickGuard.isFastClick())
            return;

        // Renewals and first purchases are tracked under different categories, each split by
        // premium number, which requires codeBean to be non-null.
        if (isRenew) {
            if (codeBean.isPremiumNumber) {
                EventTracker.trackEvent(this, "private_number_refill", "私密号码—选择套餐续费(靓号)", null, 0L);
            } else {
                EventTracker.trackEvent(this, "private_number_refill", "私密号码—选择套餐续费", null, 0L);
            }
        } else {
            if (codeBean.isPremiumNumber) {
                EventTracker.trackEvent(this, "Private Number", "私密号码—选择套餐购买(靓号)(点击总数)", null, 0L);
            } else {
                EventTracker.trackEvent(this, "Private Number", "私密号码—选择套餐购买(点击总数)", null, 0L);
            }
        }
        NamedEventAnalytics.logEventWithValue("select_package", planId);

        // productResult must have at least four comma-separated fields, since indexes 1 to 3 are
        // read below.
        String[] valueString = productResult.split(",");
        Intent intent = new Intent(this, PrivatePackageDetailsActivity.class);

        // Each known plan id maps to one cached price; an id that matches none of these lists gets
        // no "price" extra.
        if (planId.equals("CM_AND_IAP_CALLINGPLAN_11") || planId.equals("CM_AND_IAP_CALLINGPLAN_11_00")) {
            intent.putExtra("price", this.yearPrice);
        } else if (planId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06") || planId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE") || planId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00")) {
            intent.putExtra("price", this.sixMonthPrice);
        } else if (planId.equals("CM_AND_IAP_CALLINGPLAN_06") || planId.equals("CM_AND_IAP_CALLINGPLAN_06_00")) {
            intent.putExtra("price", this.mediumPrice);
        } else if (planId.equals("CM_AND_IAP_NEW_CALLINGPLAN_01") || planId.equals("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE") || planId.equals("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00")) {
            intent.putExtra("price", this.smallPrice);
        }

        // "title" carries the card position the listener passed in, not a text.
        intent.putExtra("planId", planId);
        intent.putExtra("title", position);
        intent.putExtra("tel_time", valueString[1]);
        intent.putExtra("sms_count", valueString[2]);
        intent.putExtra("valid", valueString[3]);
        intent.putExtra("phonePackageCurrency", packageCurrency);

        // The incoming extras are copied last, so any key in them with the same name replaces the
        // values just set, and code_bean and the renew flags reach the details screen.
        intent.putExtras(getIntent());
        // Request code 0 is the only one used here; onActivityResult ignores it.
        startActivityForResult(intent, 0);

        // Overrides the default transition for this launch with the slide-in and scale-out
        // animations.
        overridePendingTransition(R.anim.translate_left_in, R.anim.scale_center_out);
    }


}
