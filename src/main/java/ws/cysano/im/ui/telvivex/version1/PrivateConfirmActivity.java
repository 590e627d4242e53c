/*
 * Confirms the purchase or lock of one phone number. The screen shows a banner carousel sized from
 * the screen width, the formatted number, and an optional free-trial block. The free-trial block
 * appears only when a config switch equals 1, the "isUsPhone" extra is true, and TelviVexTable
 * holds no entries. Confirming either rebinds the number through Jucore, when a non-empty "coupon"
 * extra is present, or locks it through CommonRestCall after loading the shared receiver with tag
 * 29; both paths then start the request timeout. Backing out while the free trial is offered can
 * open a detention screen whose OK result triggers a free-trial lock. A result under request code
 * 4 may instead show a buy-again dialog.
 */
package ws.cysano.im.ui.telvivex.version1;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import app.telvivex.db.TelviVexTable;
import app.analytics.NamedEventAnalytics;
import app.telvivex.callback.ConfirmBannerListener;
import app.telvivex.callback.ConfirmContinueClickListener;
import app.telvivex.callback.ConfirmGiveUpClickListener;
import app.telvivex.callback.ConfirmPageChangeListener;
import app.model.account.ConfirmDialog;
import app.shared.core.ui.widget.banner.ConfirmBannerAdapter;
import app.shared.core.ui.widget.banner.BannerImageProvider;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.util.StringUtils;
import app.util.Logger;
import app.im.core.util.ClickGuard;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.messages.WebViewActivity;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;

public class PrivateConfirmActivity extends BasePrivateActivity implements View.OnClickListener {
	/**
	 * Same lifecycle as in the other activities: created in the constructor, registered in
	 * onCreate, unregistered in onDestroy.
	 */
	public InitPhoneNumberDataAfterBuyReceiver receiver;
	public CodeBean codeBean;
	/**
	 * Defaults to false when the extra is absent, which on its own suppresses the free-trial
	 * block.
	 */
	public boolean isUsPhone = false;

	/**
	 * views
	 */
	public TextView subTitle1Text;
	public TextView subTitle2Text;
	public Banner bannerView;
	public CircleIndicator bannerIndicator;
	public TextView chooseByText;
	public TextView phoneText;
	/**
	 * Stays null unless showFreeTrialViews(true) ran. onClick and updateConfirmButton both treat
	 * null as "no free trial".
	 */
	public RelativeLayout freeTrialLayout;
	public LinearLayout freeTrialTermsLayout;
	public TextView cancelAnytimeText;
	public Button confirmButton;

	public String displayPhone;
	/**
	 * Despite its name, this holds TelviVexTable.getPrivateDisplayName(), read once in initData
	 * and passed to the receiver on every lock.
	 */
	public String sessionKey;
	public boolean notRegistered;

	public PrivateConfirmActivity() {
		receiver = new InitPhoneNumberDataAfterBuyReceiver(this);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_confirm);
		// initViews must precede initBanner and initData, which use bannerView, phoneText and
		// confirmButton found here.
		initViews();
		initBanner();
		initData();
		registerReceivers();

		NamedEventAnalytics.logView("confirm_view");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	public final void initViews() {
		subTitle1Text = findViewById(R.id.title_sub_1);
		subTitle2Text = findViewById(R.id.title_sub_2);
		bannerIndicator = findViewById(R.id.indicator);
		bannerView = findViewById(R.id.banner);
		phoneText = findViewById(R.id.tv_phone);
		adjustBannerHeight();
		initChooseByText();
		confirmButton = findViewById(R.id.confirm_btn);
	}

	public final void adjustBannerHeight() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		double width = displayMetrics.widthPixels;
		// The height is a fixed ratio of the screen width. Example: 1080 px wide gives 1302.912,
		// which the int cast truncates to 1302.
		double height = width * 1.2064;
		// The width is set to MATCH_PARENT, and the new params replace whatever the layout file
		// gave the banner.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)height);
		bannerView.setLayoutParams(linearParams);
	}

	public final void initChooseByText() {
		chooseByText = findViewById(R.id.choose_by_tv);
		Drawable drawable = getResources().getDrawable(R.drawable.fire_icon);
		// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
		// icon would have no size. Here it becomes space_13 wide by space_17 tall.
		drawable.setBounds(
				0, 0,
				getResources().getDimensionPixelSize(R.dimen.space_13),
				getResources().getDimensionPixelSize(R.dimen.space_17));
		chooseByText.setCompoundDrawables(drawable, null, null, null);
	}

	private void initBanner() {
		ConfirmBannerAdapter bannerAdapter = new ConfirmBannerAdapter(BannerImageProvider.getBannerItems());
		// Both listeners receive this activity so they can act on it when a page is tapped or
		// changed.
		bannerView.setAdapter(bannerAdapter)
				  .setOnBannerListener(new ConfirmBannerListener(this))
				  .addOnPageChangeListener(new ConfirmPageChangeListener(this));
		bannerView.setIndicator(bannerIndicator, false);
		bannerView.setIndicatorNormalColor(getResources().getColor(R.color.color_66ffffff));
		bannerView.setIndicatorSelectedColor(getResources().getColor(R.color.TextColorWhite));
		// Normal and selected dots share one width, so only their color tells them apart.
		bannerView.setIndicatorNormalWidth((int)getResources().getDimension(R.dimen.space_6));
		bannerView.setIndicatorSelectedWidth((int)getResources().getDimension(R.dimen.space_6));
	}

	public final void initData() {
		codeBean = getIntent().getParcelableExtra("code_bean");
		isUsPhone = getIntent().getBooleanExtra("isUsPhone", false);
		displayPhone = codeBean.getFormattedNumber();

		phoneText.setText(displayPhone);

		sessionKey = TelviVexTable.getPrivateDisplayName();
		notRegistered = !TelviVexTable.hasPrimaryFlag();

		// checkFreeTrial must run first. It is what assigns freeTrialLayout, which
		// updateConfirmButton then inspects.
		checkFreeTrial();
		applyConfirmText();
		updateConfirmButton();
	}

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER");
		intentFilter.addAction("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER");
		intentFilter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
		intentFilter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
		intentFilter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onClick(View view) {
		if (ClickGuard.isFastClick()) return;
		switch (view.getId()) {
			case R.id.iv_back:
				// The detention screen appears only when the free-trial block is showing and the
				// config flag is on. That screen switches the flag off when it opens, so later
				// backs just finish.
				if (freeTrialLayout != null &&
						freeTrialLayout.getVisibility() == View.VISIBLE &&
						ConfigHolder.getInstance().isFtDetentionEnabled()) {
					Intent intent = new Intent(this, PrivateFTConfirmBackDetentionActivity.class);
					intent.putExtra("code_bean", codeBean);
					intent.putExtra("isMc", false);
					// An OK result for request 1 is turned into a free-trial lock in
					// onActivityResult.
					startActivityForResult(intent, 1);
				} else {
					finish();
				}
				break;

			case R.id.confirm_btn:
				// A non-empty coupon routes to rebinding, and the loading dialog is made
				// non-cancelable for it. Otherwise a paid lock is made with no buy-again dialog.
				if (!StringUtils.isEmpty(getIntent().getStringExtra("coupon"))) {
					loadingDialog.setCancelable(false);
					rebindPhoneNumber(codeBean);
				} else {
					submitLock(false, false);
				}
				break;

			case R.id.ft_btn:
				// The free-trial button is the only path that locks with buyAgain true.
				submitLock(true, true);
				break;

			case R.id.privacypolicy_textview: {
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

	public final void updateConfirmButton() {
		if (confirmButton != null) {
			// When no free-trial block is shown, the confirm button gets white text and the
			// alternate background.
			if (freeTrialLayout == null || (freeTrialLayout != null && View.GONE == freeTrialLayout.getVisibility())) {
				confirmButton.setTextColor(getResources().getColor(R.color.white));
				confirmButton.setBackgroundResource(R.drawable.cysano_btn_phone_ft);
			}
		}
	}

	public final void applyConfirmText() {
		String couponId = getIntent().getStringExtra("coupon");
		if (!StringUtils.isEmpty(couponId)) {
			// The coupon flow relabels the button to R.string.ok, matching its rebind action in
			// onClick.
			confirmButton.setText(R.string.ok);
		}
	}

	public final SpannableStringBuilder buildBuyAgainMessage() {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		// The message is composed as: content plus a space, part 1 in blue, " and " in black, then
		// part 2 in blue.
		final String infoBefore = getString(R.string.phone_confirm_buy_again_dialog_content) + " ";
		spannableStringBuilder.append(infoBefore);
		final String part1 = getString(R.string.phone_confirm_buy_again_dialog_content_1);
		spannableStringBuilder.append(makeBlueText(part1));
		final String part2 = " and ";
		spannableStringBuilder.append(makeBlackText(part2));
		final String part3 = getString(R.string.phone_confirm_buy_again_dialog_content_2);
		spannableStringBuilder.append(makeBlueText(part3));
		return spannableStringBuilder;
	}

	public void showBuyAgainDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(R.string.Key_back_trial_detail);
		dialog.setMessageText(buildBuyAgainMessage());
		// Both listeners receive the activity. The static getCodeBean and submitLockFor give such
		// holders access to codeBean and submitLock.
		dialog.setPositiveButton(R.string.private_continue, new ConfirmContinueClickListener(this));
		dialog.setNegativeButton(R.string.phone_confirm_buy_again_dialog_cancel, new ConfirmGiveUpClickListener(this));
		dialog.prepare();
		dialog.show();
	}

	public final SpannableString makeBlackText(String text) {
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.black)),
				0,
				text.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	public final SpannableString makeBlueText(String text) {
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.blue_007bff)),
				0,
				text.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 comes from the detention screen. OK means the user chose to take the free
		// trial, so it locks as a free trial without the buy-again flag.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				submitLock(true, false);
			}
		} else if (requestCode == 4) {
			// Same hiding rule as the package screen: only an OK result flagged is_paypal keeps
			// loading visible.
			if (resultCode != RESULT_OK || data == null || !data.getBooleanExtra("is_paypal", false)) {
				hideLoading();
			}
			if (4 == requestCode &&
					resultCode == RESULT_OK &&
					data != null &&
					data.hasExtra("showSubsBuyAgainDialog")) {
				// The dialog is shown only when the result explicitly carries the flag as true.
				boolean showSubsBuyAgainDialog = data.getBooleanExtra("showSubsBuyAgainDialog", false);
				if (showSubsBuyAgainDialog) {
					showBuyAgainDialog();
				}
			}
		}
	}

	public final void checkFreeTrial() {
		// All three must hold: the switch exactly 1, a US number, and no existing TelviVexTable
		// entries.
		if (ConfigHolder.getInstance().freeTrialSwitch == 1 &&
				isUsPhone &&
				!TelviVexTable.hasAnyTelviVex()) {
			showFreeTrialViews(true);
			NamedEventAnalytics.logView("ft_confirm_view");
		}
	}

	public final void showFreeTrialViews(boolean visible) {
		if (visible) {
			// These views are looked up only here, so they stay null whenever the free trial is
			// not offered. Passing false does nothing.
			cancelAnytimeText = findViewById(R.id.phone_free_number_cancel_anytime);
			freeTrialLayout = findViewById(R.id.ft_rl);
			freeTrialTermsLayout = findViewById(R.id.phone_confirm_ft_terms);

			cancelAnytimeText.setVisibility(View.VISIBLE);
			freeTrialLayout.setVisibility(View.VISIBLE);
			freeTrialTermsLayout.setVisibility(View.VISIBLE);
		}
	}

	public static CodeBean getCodeBean(PrivateConfirmActivity activity) {
		return activity.codeBean;
	}

	public final void submitLock(boolean isFreeTrial, boolean buyAgain) {
		// A null bean returns before loading is shown, so no timeout is started either.
		if (null == codeBean) return;
		if (isFreeTrial) {
			NamedEventAnalytics.logEvent("ft_btn_click_in_confirm");
		} else {
			NamedEventAnalytics.logEvent("click_confirm_in_confirm");
		}
		showLoading();
		// The receiver is configured and the static commandTag set to 29 before the network call,
		// so replies handled by the receiver see this lock's data.
		receiver.setShowSubsBuyAgainDialog(buyAgain);
		receiver.setupBuyDataWithDisplay(
				codeBean,
				codeBean.getFormattedNumber(),
				sessionKey,
				notRegistered,
				29,
				true);
		InitPhoneNumberDataAfterBuyReceiver.commandTag = 29;
		try {
			CommonRestCall.lockNumber(
					codeBean.phoneNumber,
					String.valueOf(codeBean.countryCode),
					String.valueOf(codeBean.providerId),
					isFreeTrial);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateConfirmActivity",e.getMessage());
			hideLoading();
		}
		startRequestTimeout();
	}

	public static void submitLockFor(PrivateConfirmActivity activity,
									 boolean isFree,
									 boolean buyAgain) {
		activity.submitLock(isFree, buyAgain);
	}

	public final void rebindPhoneNumber(CodeBean codeBean) {
		if (null == codeBean) return;
		showLoading();
		try {
			Logger.info("PrivateConfirmActivity","RebindPhoneNum:"+codeBean.isoCountryName);
			// For "CA", the call adds "CM00001" and the provider id. Every other country uses the
			// shorter overload. callPlanId comes from the intent and defaults to 0.
			if(codeBean.isoCountryName!=null && codeBean.isoCountryName.equals("CA")) {
				Logger.info("PrivateConfirmActivity","RebindPhoneNum_CA:"+codeBean.phoneNumber);
				Jucore.getInstance().getVirtualNumberInst()
						.RebindPhoneNumToCallPlan(0L,
												  29,
												  codeBean.countryCode,
												  codeBean.areaCode,
												  codeBean.phoneNumber,
												  codeBean.phoneType,
												  getIntent().getIntExtra("callPlanId", 0),
												  codeBean.specialNumber,
												  "CM00001",
												  codeBean.providerId);
			}else {
				Logger.info("PrivateConfirmActivity","RebindPhoneNum: cmdCookie--"+0+
						"commandTag--"+29+
						"countryCode--"+codeBean.countryCode+
						"areaCode--"+codeBean.areaCode+
						"phoneNumber--"+codeBean.phoneNumber+
						"phoneType--"+codeBean.phoneType+
						"rebindToCallPlanId--"+getIntent().getIntExtra("callPlanId",0)+
						"specialNumber--"+codeBean.specialNumber);
				Jucore.getInstance().getVirtualNumberInst()
						.RebindPhoneNumToCallPlan(0L,
												  29,
												  codeBean.countryCode,
												  codeBean.areaCode,
												  codeBean.phoneNumber,
												  codeBean.phoneType,
												  getIntent().getIntExtra("callPlanId", 0),
												  codeBean.specialNumber);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateConfirmActivity",e.getMessage());
			hideLoading();
		}
		// Runs whether or not the rebind call threw.
		startRequestTimeout();
	}
}
