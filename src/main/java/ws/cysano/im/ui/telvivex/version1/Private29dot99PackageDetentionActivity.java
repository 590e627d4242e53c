/*
 * Shows an upgrade offer for one phone number, then hands the purchase to a payment screen. The
 * number comes from the "code_bean" extra, and the displayed price comes from the first
 * comma-separated part of a string resource. On continue, the shared broadcast receiver is loaded
 * with the purchase data under tag 32, and AndroidPayMainActivity is started for request code 4.
 * That receiver is registered in onCreate and unregistered in onDestroy. Closing, giving up or
 * pressing back logs an event, reopens PrivateSelectPackageActivity with the same number, and
 * finishes this screen.
 */
package ws.cysano.im.ui.telvivex.version1;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.telvivex.db.TelviVexTable;
import app.analytics.NamedEventAnalytics;
import app.payment.android.CanBuyProductIds;
import app.im.core.util.ClickGuard;
import app.main.core.util.ActivityChecks;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.messages.WebViewActivity;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;

public class Private29dot99PackageDetentionActivity extends BasePrivateActivity implements View.OnClickListener {
    /**
     * Created in the constructor with this activity. The same instance is registered in onCreate,
     * configured in startPayment, and unregistered in onDestroy.
     */
    public InitPhoneNumberDataAfterBuyReceiver receiver;
    /**
     * Filled by initData. Only element 0 is read. A resource without commas yields a one-element
     * array holding the whole string.
     */
    public String[] priceParts = null;
    public TextView phoneText;
    public Button continueButton;
    /**
     * Required extra. initData, startPayment and onBackPressed all dereference it without a null
     * check.
     */
    public CodeBean codeBean;
    /**
     * accountId and notRegistered are re-read from TelviVexTable at each payment attempt, not at
     * screen creation.
     */
    public String accountId;
    public boolean notRegistered;

    public LinearLayout termsLayout;
    public TextView cancelAnytimeText;

    public Private29dot99PackageDetentionActivity() {
        // Built here rather than in onCreate so that the field is never null when
        // registerReceiver2 or onDestroy use it.
        receiver = new InitPhoneNumberDataAfterBuyReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_29_99_package_detention);
        initPlaceholder();
        // initViews must run before initData, because initData writes into phoneText and
        // cancelAnytimeText, which initViews looks up.
        initViews();
        initData();
        registerReceiver2();

        NamedEventAnalytics.logView("package_2999_detent_view");
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public final void initPlaceholder() {
    }

    public final void initViews() {
        initContinueButton();

        phoneText = findViewById(R.id.tv_phone);
        termsLayout = findViewById(R.id.terms_layout);
        // The free-trial description row is searched inside termsLayout only and hidden on this
        // screen.
        View freeTrialDescLayout = termsLayout.findViewById(R.id.subs_terms_freetrial_desc_ll);
        freeTrialDescLayout.setVisibility(View.GONE);
        cancelAnytimeText = findViewById(R.id.phone_free_number_cancel_anytime);
    }

    public final void initContinueButton() {
        continueButton = findViewById(R.id.btn_continue);

        // Builds two-line button text: the first line is plain, then a newline, then the second
        // line is struck through, dimmed and set in the 12 size by buildStruckText.
        SpannableStringBuilder continueDoubleText = new SpannableStringBuilder();
        SpannableString firstLine = new SpannableString(getString(R.string.phone_2999_btn_1));
        continueDoubleText.append(firstLine).append("\n");
        SpannableString secondLine = buildStruckText(getString(R.string.phone_2999_btn_2));
        continueDoubleText.append(secondLine);
        continueButton.setText(continueDoubleText);
    }

    private void initData() {
        codeBean = getIntent().getParcelableExtra("code_bean");
        phoneText.setText(codeBean.getFormattedNumber());

        // Example: a resource "x,y" gives ["x","y"], and updatePriceText shows "x".
        priceParts = getString(R.string.private_six_desc_package_upgrade_tag).split(",");
        updatePriceText();
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within ClickGuard's window are dropped, so one tap cannot launch two
        // payment screens.
        if (ClickGuard.isFastClick()) return;
        switch (view.getId()) {
            // Both close and give-up go through onBackPressed, so they share its analytics and its
            // return to the package selection screen.
            case R.id.close_img:
            case R.id.give_up_btn:
                onBackPressed();
                break;

            case R.id.btn_continue:
                startPayment();
                break;

            case R.id.privacypolicy_textview: {
                // WebViewActivity receives "type" "1" from the privacy policy view, and "0" from
                // the terms view below.
                Intent intent = new Intent();
                intent.putExtra("type", "1");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
            } break;

            case R.id.termsofservice_textview: {
                Intent intent = new Intent();
                intent.putExtra("type", "0");
                intent.setClass(this, WebViewActivity.class);
                startActivity(intent);
            } break;
        }
    }

    public final void startPayment() {
        NamedEventAnalytics.logEvent("pack_2999_pay_click");

        // Loading stays visible until onActivityResult decides whether to hide it.
        showLoading();
        accountId = TelviVexTable.getPrivateDisplayName();
        notRegistered = !TelviVexTable.hasPrimaryFlag();
        // The receiver is loaded with the number, account values and tag 32 before the payment
        // screen opens, so the broadcasts it handles afterwards carry this purchase's data.
        // commandTag is static and therefore shared across receiver instances.
        receiver.setShowSubsBuyAgainDialog(false);
        receiver.setupBuyDataWithDisplay(
                codeBean,
                codeBean.getFormattedNumber(),
                accountId,
                notRegistered,
                32,
                false);
        InitPhoneNumberDataAfterBuyReceiver.commandTag = 32;

        String[] price = getString(R.string.private_six_desc_package_upgrade_tag).split(",");
        // The plan id and the subscription product id are looked up under the same key with the
        // same flag.
        String planId = CanBuyProductIds.getInstance().getPlanId("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", true);
        String subsPId = CanBuyProductIds.getInstance().getSubsProductId("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", true);
        Intent intent = new Intent(Private29dot99PackageDetentionActivity.this, AndroidPayMainActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("price", price[0]);
        intent.putExtra("packageName", "");
        intent.putExtra("orderAction", ActivityChecks.buildOrderAction(codeBean, false));
        intent.putExtra("tag", 32);
        intent.putExtra("is_renew", false);
        intent.putExtra("code_bean", codeBean);
        intent.putExtra("receiver_user_id", "");
        intent.putExtra("isSubs", true);
        intent.putExtra("subsPId", subsPId);
        intent.putExtra("showSubsBuyAgainDialog", false);
        // Request code 4 is the value onActivityResult checks.
        startActivityForResult(intent, 4);
    }

    public final void updatePriceText() {
        // Formatting is nested three deep: priceParts[0] fills private_pay_money_show, that result
        // fills phone_mc_price_medium, and that fills phone_confirm_cancel_anytime_new.
        String priceText = getString(R.string.private_pay_money_show, priceParts[0]);
        cancelAnytimeText.setText(getString(R.string.phone_confirm_cancel_anytime_new,
                getString(R.string.phone_mc_price_medium, priceText)));
    }

    public final SpannableString buildStruckText(String source) {
        SpannableString spannableString = new SpannableString(source);
        // All three spans cover the whole string from 0 to its length. INCLUSIVE_INCLUSIVE makes
        // them also extend over text later inserted at either edge.
        spannableString.setSpan(new StrikethroughSpan(),0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_80ffffff)), 0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_12)), 0, source.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void registerReceiver2() {
        // The receiver is subscribed to these three actions only. The confirm screen's receiver
        // also listens for the lock and order actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        intentFilter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        intentFilter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4) {
            // Loading is hidden on cancel, on missing data, or when the result is not flagged
            // is_paypal. Only an OK result carrying is_paypal true leaves it showing.
            if (resultCode != RESULT_OK || data == null || !data.getBooleanExtra("is_paypal", false)) {
                hideLoading();
            }
            if (4 == requestCode &&
                    resultCode == RESULT_OK &&
                    data != null &&
                    data.hasExtra("showSubsBuyAgainDialog")) {
                data.getBooleanExtra("showSubsBuyAgainDialog", false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NamedEventAnalytics.logEvent("pack_2999_detent_close");
        // The formatted number, raw number and bean are all forwarded, so the selection screen can
        // rebuild its state for the same number.
        Intent intent = new Intent(this, PrivateSelectPackageActivity.class);
        intent.putExtra("phone_number_format", codeBean.getFormattedNumber());
        intent.putExtra("phone_number", codeBean.phoneNumber);
        intent.putExtra("code_bean", codeBean);
        startActivity(intent);
        finish();
    }
}
