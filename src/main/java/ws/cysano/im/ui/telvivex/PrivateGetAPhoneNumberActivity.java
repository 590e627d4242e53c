/*
 * Shows a country picker for getting a phone number: one US entry, plus rows built from a
 * trial-country list filtered against the session's available codes. Each tap stores a dialling
 * code in countryCode and calls chooseCountry. chooseCountry checks the connection and storage
 * permission, then opens a follow-up screen chosen by the code and the FreeTrialState new-flow
 * flag; for some codes it first starts a REST call to lock a random number. When the window gains
 * focus, a popup can offer a free trial or an upgrade purchase, and the purchase result comes back
 * through request code 4. The two receivers registered in onCreate are unregistered in onDestroy,
 * so the two must stay paired.
 */
package ws.cysano.im.ui.telvivex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.analytics.NamedEventAnalytics;
import app.analytics.EventTracker;
import app.model.AppSession;
import app.main.core.model.privatenumber.ActionNames;
import app.client.core.service.trial.FreeTrialState;
import app.payment.android.CanBuyProductIds;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.telvivex.random.DirectBuyNumberManager;
import app.telvivex.random.FreeTrialNumberManager;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.telvivex.handlers.RandomNumberCallback;
import app.telvivex.handlers.RandomNumberReceiver;
import app.main.core.util.AppEnvironment;
import app.util.DialogHelper;
import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.messages.WebViewActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;

/**
 * 选择国家界面
 */
public class PrivateGetAPhoneNumberActivity extends BasePrivateActivity implements View.OnClickListener {

    /**
     * usCode is what the main entry assigns when tapped, and what applyCountrySelection
     * substitutes for a China or Mexico result; the other two mirror the literals 86 and 52 tested
     * elsewhere.
     */
    public final int usCode = 1;
    public final int chinaCode = 86;
    public final int mexicoCode = 52;

    public final int[] countryCodes = { 1, 44, 32, 61, 31, 33, 60, 45, 48, 43, 46 };
    /**
     * Sets both the order and the candidate set of the extra country rows; addCountryItems walks
     * this array and keeps only codes also present in the session list.
     */
    public final int[] freeTrialCountryCodes = { 32, 61, 31, 33, 45, 48, 43, 46 };

    /**
     * Written by onClick or applyCountrySelection before chooseCountry reads it; it stays 0 until
     * some choice is made.
     */
    public int countryCode;
    /**
     * Created lazily by whichever of the two show methods runs first and reused after that, so the
     * layout of the first popup built is the one kept for the activity's lifetime.
     */
    public PopupWindow popupWindow;
    public LinearLayout otherCountryContainer;

    public ImageView topImage;
    public ImageView countryIcon;
    public TextView countryName;

    public RelativeLayout chooseNumberButton;

    /**
     * Both receivers are built with this activity; registerReceivers attaches them in onCreate and
     * onDestroy detaches them.
     */
    public InitPhoneNumberDataAfterBuyReceiver buyReceiver = new InitPhoneNumberDataAfterBuyReceiver(this);
    public BroadcastReceiver randomNumberReceiver = new RandomNumberReceiver(this);

    /**
     * Static accessor that exposes the current selection to code holding only an activity
     * reference.
     */
    public static int getCountryCode(PrivateGetAPhoneNumberActivity activity) {
        return activity.countryCode;
    }

    /**
     * Re-enters chooseCountry with whatever countryCode is currently stored.
     */
    public static void onTaskFinished(PrivateGetAPhoneNumberActivity activity) {
        activity.chooseCountry();
    }

    /**
     * Static entry to openMultiCountryNewFlow, with the code passed in rather than read from the
     * field.
     */
    public static void openNewFlowFor(PrivateGetAPhoneNumberActivity activity, int countryCode) {
        activity.openMultiCountryNewFlow(countryCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static flag so a value read from this screen's intent does not stay
        // set after the screen is gone.
        ActionNames.jumpClearTop = false;
        // Each receiver was registered exactly once in onCreate, and this pairing is what lets
        // both be unregistered here.
        unregisterReceiver(buyReceiver);
        unregisterReceiver(randomNumberReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the hardware back key only; the event still falls through to super, so normal back
        // handling runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventTracker.trackEvent(this, "Private Number Trial Gift", "phone_numbers_intro_view_click_back", null, 0L);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes the popup only when the new flow is enabled; otherwise back takes the
        // default action even while the popup is showing.
        if (popupWindow != null && popupWindow.isShowing() && FreeTrialState.getInstance().newFlowEnabled) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Copies the extra into the static flag only when the intent carries it, so an intent without
     * it leaves the earlier value in place.
     */
    public final void readJumpClearTopExtra() {
        Intent intent = getIntent();
        if (intent.hasExtra("jumpClearTop")) {
            ActionNames.jumpClearTop = intent.getBooleanExtra("jumpClearTop", false);
        }
    }

    private void initHook() {

    }

    private void registerReceivers() {

        // One filter carries the three purchase-related actions for buyReceiver; the random-number
        // action gets its own filter and receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        filter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        filter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        registerReceiver(buyReceiver, filter);

        IntentFilter filter2 = new IntentFilter("ws.cysano.im.model.constant.GET_MC_RANDOM_PHONE_NUMBER");
        registerReceiver(randomNumberReceiver, filter2);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_private_get_a_number);

        setCommonTitle(getString(R.string.Key_6552_get_phone_number));

        // initViews must come first, since addCountryItem adds rows to otherCountryContainer,
        // which is only looked up there.
        initViews();
        addCountryItems();
        registerReceivers();
        initHook();

        readJumpClearTopExtra();

        FreeTrialNumberManager.getInstance().preSelectTrialNumber();

        // Sets a field on the shared ConfigHolder singleton, so other code using that holder can
        // see that this screen was entered.
        ConfigHolder.getInstance().enteredFromCountrySelect = true;

        NamedEventAnalytics.logView("select_country_view");
    }

    public final void initViews() {
        countryIcon = (ImageView) findViewById(R.id.country_icon);
        countryName = (TextView) findViewById(R.id.country_name);
        countryName.setOnClickListener(this);

        chooseNumberButton = (RelativeLayout) findViewById(R.id.choose_a_number_btn);
        chooseNumberButton.setOnClickListener(this);

        // The main entry starts with US text, matching the usCode that onClick assigns when this
        // entry is tapped.
        countryName.setText(getString(R.string.country_us));

        otherCountryContainer = (LinearLayout) findViewById(R.id.other_country_ll);
    }

    /**
     * Adds one row for each trial code that also appears in the session's list, and uses the trial
     * list itself when the session list is null. Row order comes from freeTrialCountryCodes; for
     * example, a session list {44, 33, 32} gives rows 32 then 33, and 44 is dropped because it is
     * not a trial code. An empty session array gives no rows at all.
     */
    public final void addCountryItems() {
        int[] showCountries;
        if (AppSession.getInstance().availableCountryCodes == null) {
            showCountries = freeTrialCountryCodes;
        } else {
            showCountries = AppSession.getInstance().availableCountryCodes;
        }

        for (int i = 0; i < freeTrialCountryCodes.length; i++) {
            for (int j = 0; j < showCountries.length; j++) {
                if (freeTrialCountryCodes[i] == showCountries[j]) {
                    // The break stops the inner scan at the first match, so a code repeated in the
                    // session list still adds only one row.
                    addCountryItem(freeTrialCountryCodes[i]);
                    break;
                }
            }
        }

    }

    public final void addCountryItem(int currentcountryCode) {

        // Each row fills the width and takes the space_56 dimension as its height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_56)));
        // Inflating with a null parent drops the layout params of the XML root, which is why
        // params are set on the row explicitly next.
        View itemView = View.inflate(this, R.layout.view_private_phone_country_item, null);
        itemView.setLayoutParams(params);

        View itemLayout = itemView.findViewById(R.id.other_country_item_rl);
        // Every row's inner layout shares one click handler; onClick tells rows apart by the tag,
        // not by the view id.
        itemLayout.setOnClickListener(this);
        ImageView iv = (ImageView) itemView.findViewById(R.id.other_country_icon);
        TextView tv = (TextView) itemView.findViewById(R.id.other_country_name);
        setCountryView(iv, tv, currentcountryCode);

        // The dialling code is boxed into the tag of the inflated row.
        itemView.setTag(currentcountryCode);
        otherCountryContainer.addView(itemView);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Country entries assign countryCode before calling chooseCountry, because chooseCountry
        // reads the field rather than taking a parameter.
        switch (v.getId()) {
            case R.id.country_name:
            case R.id.choose_a_number_btn:
                countryCode = usCode;
                chooseCountry();
                break;

            case R.id.other_country_item_rl:
                // Unboxes the Integer tag of the tapped view into the selected code.
                countryCode = (Integer) v.getTag();
                chooseCountry();
                break;

            case R.id.get_now_btn:
                // Under the new flow the button buys an upgrade for the locked number; otherwise
                // it starts the free-trial confirmation.
                if (FreeTrialState.getInstance().newFlowEnabled) {
                    startUpgradePurchase();
                } else {
                    startFreeTrial();
                }
                break;

            case R.id.choose_a_number_uk_btn:
            case R.id.country_uk_name:
                countryCode = 44;
                chooseCountry();
                break;

            case R.id.privacypolicy_textview:
                Intent intentPrivacy = new Intent();
                // WebViewActivity gets a string type, "1" here and "0" in the terms branch below.
                intentPrivacy.putExtra("type", "1");
                intentPrivacy.setClass(this, WebViewActivity.class);
                startActivity(intentPrivacy);
                break;

            case R.id.termsofservice_textview:
                // 打开使用条款
                Intent intentTerms = new Intent();
                intentTerms.putExtra("type", "0");
                intentTerms.setClass(this, WebViewActivity.class);
                startActivity(intentTerms);
                break;

            case R.id.pop_win_close:
                // Goes through onBackPressed, so the popup is dismissed only under the new flow;
                // otherwise the normal back action runs.
                onBackPressed();
                break;

            case R.id.common_title_back_rl:
                // The title back button logs to both trackers and then finishes the activity
                // directly, skipping onBackPressed.
                EventTracker.trackEvent(this, "Private Number Trial Gift", "phone_numbers_intro_view_click_back", null, 0L);
                NamedEventAnalytics.logEvent("select_country_back_btn");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Precondition: countryCode must already hold the choice. If the connection is down or the
     * permission check returns false, the method stops before any navigation or analytics.
     */
    public final void chooseCountry() {
        // check connection status
        boolean connectStatus = AppSession.getInstance().connected;
        if (!connectStatus) {
            Logger.log("PrivateGetAPhoneNumberActivity", "*********** disconnect");
            showNetworkErrorDialog();
            return;
        }
        // 获取存储器权限
        if (!checkPermissions("PrivateGetAPhoneNumberActivity", "storage", true,
                new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new RandomNumberCallback(this))) {
            return;
        }
        // Prepares the shared selection state before any of the follow-up screens starts.
        ConfigHolder.getInstance().prepareSelection();

        // Code 1 always takes the US route, which opens the region screen under the new flow and
        // the number list otherwise.
        if (countryCode == 1) {
            EventTracker.trackEvent(this, "Private Number", "\u79c1\u5bc6\u53f7\u7801\u2014\u53f7\u7801\u4ecb\u7ecd\u70b9\u51fb\u7ee7\u7eed", null, 0L);
            NamedEventAnalytics.logTaggedEvent("select_country_usa_canada", "us");
            Intent intent;
            if (FreeTrialState.getInstance().newFlowEnabled) {
                intent = new Intent(this, PrivateSelectRegionActivity.class);
            } else {
                intent = new Intent(this, PrivateSelectPhoneNumberActivity.class);
            }
            startActivity(intent);
        } else {
            // Non-US choices log the code as the event label, then log the per-country event.
            EventTracker.trackEvent(this, "Private Number", "\u79c1\u5bc6\u53f7\u7801\u2014\u53f7\u7801\u4ecb\u7ecd\u70b9\u51fb\u7ee7\u7eed(\u591a\u56fd)",
                    "" + countryCode, 0L);
            trackCountrySelection();

            // Examples: 33 under the new flow, before the direct-buy alert has been shown, shows
            // loading and starts the lock call; once the alert has been shown, 33 opens the
            // new-flow screen directly; 44, or any code with the new flow off, opens the
            // multi-country screen.
            if (FreeTrialState.getInstance().newFlowEnabled && 44 != countryCode) {

                if (!FreeTrialNumberManager.getInstance().hasShownDirectBuyAlert()) {
                    // Loading is shown before the asynchronous lock request, and this method does
                    // not hide it.
                    showLoading();
                    CommonRestCall.randomLockPhoneNumberForDirectBuy(countryCode);
                } else {
                    openMultiCountryNewFlow(countryCode);
                }
            } else {
                Intent intent = new Intent(this, PrivateMultiCountrySelectNumberActivity.class);
                intent.putExtra("country_code", countryCode);
                startActivity(intent);
            }
        }
    }

    /**
     * show the upgrade popup with the locked number
     */
    public final void showFreeTrialPopupNew()
    {
        // The top image, the description and the phone number are filled only when the popup is
        // first built, so the number shown is the one held at that moment.
        if (popupWindow == null) {
            ViewGroup layout = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.phone_free_number_popupwindow_new, (ViewGroup) null, true);
            setupTopImage(layout);

            // The later setFocusable(false) call overrides the true passed to the constructor.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setContentView(layout);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);

            fillDescription(layout);

            fillPhoneNumber(layout);
        }
        // The popup is shown centred over the root layout on every call, even when it is reused.
        popupWindow.showAtLocation((View) findViewById(R.id.get_phone_number_linearlayout), Gravity.CENTER, 0, 0);

        // report analytics
        NamedEventAnalytics.logTaggedEvent("ft_in_country_view", "ft");

        // The manager records the display each time the popup is shown, not only when it is first
        // created.
        FreeTrialNumberManager.getInstance().markFreeTrialAlertShown();
    }

    /**
     * alert dialog for network error 
     */
    public final void showNetworkErrorDialog()
    {
        // The OK button has a null listener, so it only closes the dialog.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.net_error_title);
        builder.setMessage(R.string.net_error2);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    /**
     * show free trial popup window
     */
    public final void showFreeTrialPopup() {
        // The old-flow popup gets only the package content; with no top image or phone number it
        // needs no code bean.
        if (popupWindow == null) {
            ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.phone_free_number_popupwindow, (ViewGroup) null, true);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setContentView(layout);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);

            fillPackageContent(layout);
        }
        // Uses the same anchor and centring as the new-flow popup.
        popupWindow.showAtLocation((View) findViewById(R.id.get_phone_number_linearlayout), Gravity.CENTER, 0, 0);

        // report analytics
        NamedEventAnalytics.logTaggedEvent("show_freetrial_tip_view", "ft");

        // Records the display with the same manager call as the new-flow popup.
        FreeTrialNumberManager.getInstance().markFreeTrialAlertShown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returns on first display and whenever the user comes back from another window, so
        // the popup can appear again each time the manager says it should.
        if (hasFocus) {
            if (FreeTrialNumberManager.getInstance().shouldShowFreeTrialAlert() && AppSession.getInstance().connected) {
                if (FreeTrialState.getInstance().newFlowEnabled) {

                    // The new-flow popup also needs a locked code bean; without one nothing is
                    // shown, and neither is the old-flow popup.
                    if (DirectBuyNumberManager.getInstance().getCodeBean() != null) {
                        showFreeTrialPopupNew();
                    }
                } else if (FreeTrialState.getInstance().freeTrialEnabled) {

                    showFreeTrialPopup();
                }

            }
        }

    }

    /**
     * Builds text of the form "100 <minutes>   100 <texts>": each number is large text, each label
     * small, with three spaces between the pairs.
     */
    public final void fillPackageContent(ViewGroup layout) {
        TextView contentView = (TextView) layout.findViewById(R.id.free_number_package_content);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(createSizedText("100", true));
        builder.append(createSizedText(getString(R.string.settings_minute), false));
        builder.append("   ");
        builder.append(createSizedText("100", true));
        builder.append(createSizedText(getString(R.string.Key_5043_call_plan_remainder_texts_new), false));

        contentView.setText(builder);
    }

    /**
     * open the free trial confirm flow
     */
    public void startFreeTrial() {
        // check connection status
        boolean connectStatus = AppSession.getInstance().connected;
        // popupWindow is dismissed before the error dialog appears, so the dialog is not covered
        // by the full-screen popup.
        if (!connectStatus) {
            Logger.log("PrivateGetAPhoneNumberActivity", "*********** disconnect");
            popupWindow.dismiss();
            showNetworkErrorDialog();
            return;
        }

        NamedEventAnalytics.logEvent("free_trial_get_now");

        // The extra tells the confirm screen that it was opened from this screen.
        Intent intent = new Intent(this, PrivateConfirmPhoneNumberActivity.class);
        intent.putExtra("confirmViewFromGetANumber", "fromGetAPhoneView");
        startActivity(intent);

        // The popup is dismissed only after the confirm screen has been started.
        popupWindow.dismiss();
    }

    public final void startUpgradePurchase() {
        boolean connectStatus = AppSession.getInstance().connected;
        // The disconnected path mirrors startFreeTrial: dismiss the popup, show the error dialog
        // and stop.
        if (!connectStatus) {
            Logger.log("PrivateGetAPhoneNumberActivity", "*********** disconnect");
            popupWindow.dismiss();
            showNetworkErrorDialog();
            return;
        }

        NamedEventAnalytics.logEvent("ft_btn_click_in_country");

        CodeBean codeBean = DirectBuyNumberManager.getInstance().getCodeBean();
        // With no locked bean this does nothing: no loading, no purchase, and the popup stays
        // open.
        if (codeBean != null) {
            showLoading();
            // Primes buyReceiver with the bean, its number, the value 30 and true before the
            // payment screen opens; 30 is also sent as the "tag" extra below.
            buyReceiver.setupBuyData(codeBean, codeBean.phoneNumber, 30, true);

            String planId;
            // The product plan id depends on whether this is the standard app version.
            if (AppEnvironment.isStandardVersion(this)) {
                planId = "ar_group_cm_and_iap_callingplan_trial_06_upgrade_00";
            } else {
                planId = "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00";
            }

            Intent intent = new Intent(this, AndroidPayMainActivity.class);
            intent.putExtra("planId", planId);
            intent.putExtra("price",
                    getResources().getString(R.string.private_six_desc_package_upgrade_tag_new).split(",")[0]);
            intent.putExtra("tag", 30);
            intent.putExtra("is_renew", false);
            intent.putExtra("code_bean", codeBean);
            intent.putExtra("receiver_user_id", "");
            intent.putExtra("isSubs", true);
            intent.putExtra("subsPId", CanBuyProductIds.getInstance().upgrade06ProductId);
            // Request code 4 is matched in onActivityResult, which hides the loading shown above.
            startActivityForResult(intent, 4);

            popupWindow.dismiss();
        }
    }

    /**
     * When there is no bean, the number view keeps whatever text the layout gives it.
     */
    public final void fillPhoneNumber(ViewGroup layout) {
        TextView numberView = (TextView) layout.findViewById(R.id.phone_number_tv);

        CodeBean codeBean = DirectBuyNumberManager.getInstance().getCodeBean();
        if (codeBean != null) {
            numberView.setText(codeBean.phoneNumber);
        }
    }

    public final void setupTopImage(ViewGroup layout) {
        topImage = (ImageView) layout.findViewById(R.id.top_iv);

        // For example, with a 1080 px screen and space_28 at 84 px, the padding is 168, the width
        // 912 and the height (int)(912 * 0.45666) = 416.
        int framePaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.space_28) * 2;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int width = screenWidth - framePaddingHorizontal;
        // height is about 45.7% of the width
        int height = (int) (width * 0.45666);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        topImage.setLayoutParams(params);
    }

    public final void fillDescription(ViewGroup layout) {
        TextView descView = (TextView) layout.findViewById(R.id.phone_number_desc_tv);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(new SpannableString(getString(R.string.phone_free_trial_free_desc_1)));
        builder.append(createOrangeText(getString(R.string.phone_free_trial_free_desc_2)));
        builder.append(new SpannableString(getString(R.string.phone_free_trial_free_desc_3)));

        descView.setText(builder);
    }

    /**
     * The colour span covers the whole string and is exclusive at both ends.
     */
    public final SpannableString createOrangeText(String text) {
        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF7219)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Large text uses the text_size_24 dimension and small text text_size_18; the span covers the
     * full string.
     */
    public final SpannableString createSizedText(String text, boolean isBig) {
        SpannableString string = new SpannableString(text);
        int size = 0;
        if (isBig) {
            size = getResources().getDimensionPixelSize(R.dimen.text_size_24);
        } else {
            size = getResources().getDimensionPixelSize(R.dimen.text_size_18);
        }
        string.setSpan(new AbsoluteSizeSpan(size), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return string;
    }

    public final void setCountryView(ImageView iv, TextView tv, int select) {

        // Clearing the background first means a code with no case here, such as 1 or 44, leaves
        // the icon blank and the text unchanged.
        iv.setBackgroundResource(0);
        switch (select) {
            case 32:
                iv.setBackgroundResource(R.drawable.country_belgium);
                tv.setText(getString(R.string.country_bel));
                break;
            case 61:
                iv.setBackgroundResource(R.drawable.country_australia);
                tv.setText(getString(R.string.country_aus));
                break;
            case 31:
                iv.setBackgroundResource(R.drawable.country_netherlands);
                tv.setText(getString(R.string.country_neth));
                break;
            case 33:
                iv.setBackgroundResource(R.drawable.country_franch);
                tv.setText(getString(R.string.country_french));
                break;
            case 60:
                iv.setBackgroundResource(R.drawable.country_malaysia);
                tv.setText(getString(R.string.country_malaysia));
                break;
            case 45:
                iv.setBackgroundResource(R.drawable.country_denmark);
                tv.setText(getString(R.string.country_denmark));
                break;
            case 48:
                iv.setBackgroundResource(R.drawable.country_poland);
                tv.setText(getString(R.string.country_poland));
                break;
            case 43:
                iv.setBackgroundResource(R.drawable.country_austria);
                tv.setText(getString(R.string.country_austria));
                break;
            case 46:
                iv.setBackgroundResource(R.drawable.country_sweden);
                tv.setText(getString(R.string.country_sweden));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Case 1 handles a country pick returned from another screen; case 4 handles the payment
        // screen started by startUpgradePurchase.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Each extra defaults to -1 when missing; applyCountrySelection uses icon,
                    // name and index as resource ids and an array index.
                    int index = data.getIntExtra("selectIndex", -1);
                    int icon = data.getIntExtra("icon", -1);
                    int name = data.getIntExtra("name", -1);
                    int countryCode = data.getIntExtra("code", -1);

                    applyCountrySelection(icon, name, countryCode, index);

                    // China and Mexico are remapped to US with a dialog, so the flow is not
                    // continued for them; every other code continues at once.
                    if (86 != countryCode && 52 != countryCode) {
                        chooseCountry();
                    }
                }
                break;
            case 4:
                // Loading stays visible only for a RESULT_OK result whose is_paypal flag is true;
                // a cancel, missing data or a non-PayPal result hides it here.
                if (resultCode != RESULT_OK || data == null || !data.getBooleanExtra("is_paypal", false)) {
                    hideLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overwrites the field and the main entry's icon and label; the label is the name resource
     * followed by "(+code)", where the code is read from
     * PrivateMultiCountryListActivity.countryCodes at the given index.
     */
    public final void applyCountrySelection(int icon, int name, int countryCode, int index) {
        // map MX and CN to US
        if (countryCode == 1) {
            this.countryCode = countryCode;
        } else if (86 == countryCode || 52 == countryCode) {
            this.countryCode = usCode;
            // The US icon, name and index 0 replace the incoming values, so the label shows US
            // rather than the country picked.
            icon = PrivateMultiCountryListActivity.countryIcons[0];
            name = R.string.Key_6401_US;
            index = 0;
            DialogHelper.showCountryUnavailableDialog(this);
        } else {
            this.countryCode = countryCode;
        }

        countryIcon.setImageDrawable(getResources().getDrawable(icon));
        countryName.setText(
                getResources().getString(name) + "(+" + PrivateMultiCountryListActivity.countryCodes[index] + ")");
    }

    public final void trackCountrySelection() {

        // The total event is logged for every call, before the per-country event.
        Analytics.track("purchase_number", "mc_select_country_total");

        // Codes without a case, such as 1, log only the total event; chooseCountry calls this only
        // for non-US codes.
        switch (countryCode) {
            case 32:
                Analytics.track("purchase_number", "select_country_belgium");
                break;
            case 61:
                Analytics.track("purchase_number", "select_country_australia");
                break;
            // 44 is logged through NamedEventAnalytics; the other listed codes go through Analytics.
            case 44:
                NamedEventAnalytics.logTaggedEvent("select_country_united_kingdom", "uk");
                break;
            case 31:
                Analytics.track("purchase_number", "select_country_netherlands");
                break;
            case 33:
                Analytics.track("purchase_number", "select_country_france");
                break;
            case 60:
                Analytics.track("purchase_number", "select_country_malaysia");
                break;
            case 45:
                Analytics.track("purchase_number", "select_country_denmark");
                break;
            case 48:
                Analytics.track("purchase_number", "select_country_poland");
                break;
            case 43:
                Analytics.track("purchase_number", "select_country_austria");
                break;
            case 46:
                Analytics.track("purchase_number", "select_country_sweden");
                break;
            default:
                break;
        }
    }

    /**
     * Does no connection or permission check itself; inside chooseCountry it runs only after those
     * checks have passed.
     */
    public final void openMultiCountryNewFlow(int countryCode) {

        Intent intent = new Intent(this, PrivateMultiCountrySelectNumberNewFlowActivity.class);
        intent.putExtra("country_code", countryCode);
        startActivity(intent);
    }
}
