/*
 * Shows up to five candidate numbers, read from the session's code list, as tappable rows under a
 * ten-minute countdown, so the user can lock one. onCreate builds the views, registers the
 * broadcast receiver, fills the rows and starts the timer, in that order. It also turns off the
 * shared vanity detention flag. Tapping a row locks that number and starts the base class's
 * request timeout. The receiver and the timer then reach back into this activity through the
 * static accessors, for example to close the progress dialog, show the lock failure dialog or move
 * on to package selection.
 */
package ws.cysano.im.ui.telvivex.version1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.NamedEventAnalytics;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.model.AppSession;
import app.telvivex.callback.McVanityNumberReceiver;
import app.telvivex.callback.McVanityCountdownTimer;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.util.Logger;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;
import ws.cysano.im.ui.telvivex.PrivateMCSelectPackageActivity;

public class PrivateMCVanityNumberDetentionActivity extends BasePrivateActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public LinearLayout itemContainer;
	public TextView countTimeView;
	public ArrayList<CodeBean> codeBeans;
	public CodeBean selectedCode;

	public Handler handler = new Handler();
	public int areaCode;
	public TextView reselectView;
	public RelativeLayout topLayout;
	public int count = 0;

	public final int maxCount = 5;
	public boolean firstShow = true;

	/**
	 * Created when the activity is constructed and registered in onCreate; onDestroy unregisters
	 * this same instance.
	 */
	public BroadcastReceiver receiver = new McVanityNumberReceiver(this);

	// Accessors used by the receiver and the countdown timer
	public static boolean checkRequestPending(PrivateMCVanityNumberDetentionActivity activity) {
		return activity.isRequestPending();
	}

	public static int getCount(PrivateMCVanityNumberDetentionActivity activity) {
		return activity.count;
	}

	public static Handler getHandler(PrivateMCVanityNumberDetentionActivity activity) {
		return activity.handler;
	}

	public static void dismissProgress(PrivateMCVanityNumberDetentionActivity activity) {
		activity.hideLoading();
	}

	public static void openSelectPackage(PrivateMCVanityNumberDetentionActivity activity) {
		activity.goToSelectPackage();
	}

	public static void showLockFail(PrivateMCVanityNumberDetentionActivity activity) {
		activity.showLockFailDialog();
	}

	public static void closeProgress(PrivateMCVanityNumberDetentionActivity activity) {
		activity.hideLoading();
	}

	/**
	 * Returns the value it stores, so a caller can assign and read it in one expression.
	 */
	public static int setCount(PrivateMCVanityNumberDetentionActivity activity, int count) {
		activity.count = count;
		return count;
	}

	public static void showCodeItems(PrivateMCVanityNumberDetentionActivity activity, ArrayList<CodeBean> list) {
		activity.addCodeItems(list);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initAreaAndTimer, because populateCodeBeans adds rows to
		// itemContainer, which initViews sets.
		setContentView(R.layout.activity_private_vanity_number_detention);
		initViews();
		registerLockReceiver();
		initAreaAndTimer();
		// Clearing this flag makes the number list's onBackPressed call finish instead of opening
		// this screen again, unless something sets the flag back.
		ConfigHolder.getInstance().setVanityDetentionEnabled(false);
		NamedEventAnalytics.logView("mc_vanity_detent_view");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops its ticks from calling into an activity that is already
		// destroyed.
		unregisterReceiver(receiver);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void initAreaAndTimer() {
		// The number list passes its country code under this "areaCode" key; 0 is used when the
		// extra is absent.
		areaCode = getIntent().getIntExtra("areaCode", 0);
		populateCodeBeans();
		// countDownTimer is a field initialiser, so it exists before onCreate even though it is
		// declared lower down. It runs for 600000 ms (ten minutes) and ticks every 1000 ms.
		countDownTimer.start();
	}

	private void registerLockReceiver() {
		IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER");
		filter.addAction("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER");
		registerReceiver(receiver, filter);
	}

	/**
	 * Takes up to five numbers: category 1 from the end of the list first, then category 0 from the start.
	 */
	public final void populateCodeBeans() {
		// Starts a fresh list on each call. With a null or empty session list it stays empty, and
		// no rows are added.
		codeBeans = new ArrayList<CodeBean>();
		List<CodeBean> beans = AppSession.getInstance().telviVexCodes;
		if (beans == null || beans.isEmpty()) {
			return;
		}
		int len = beans.size();
		if (len <= 5) {
			// With five or fewer numbers, every bean is shown whatever its category.
			codeBeans.addAll(beans);
		} else {
			int categoryTwoCount = 0;
			// Example with 8 beans whose categories are [0,1,0,1,0,0,1,0]. The backward pass takes
			// indices 6, 3 and 1 (count 3), and the forward pass then takes indices 0 and 2,
			// giving the order 6,3,1,0,2. Beans of any other category are skipped in this branch.
			for (int i = len - 1; i >= 0; i--) {
				CodeBean bean = beans.get(i);
				if (categoryTwoCount == 5) {
					break;
				}
				if (1 == bean.category) {
					codeBeans.add(bean);
					categoryTwoCount++;
				}
			}
			if (categoryTwoCount < 5) {
				for (CodeBean bean : beans) {
					if (categoryTwoCount == 5) {
						break;
					}
					if (bean.category == 0) {
						categoryTwoCount++;
						codeBeans.add(bean);
					}
				}
			}
		}
		addCodeItems(codeBeans);
	}

	public final int randomInterestCount() {
		// Math.random() lies in [0,1), so the product truncates to 0..399 and the result is
		// 100..499. Each call gives a new value.
		return (int) (Math.random() * 400.0) + 100;
	}

	public final void initViews() {
		itemContainer = (LinearLayout) findViewById(R.id.vanity_number_ll);
		reselectView = (TextView) findViewById(R.id.reselect_code);
		reselectView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		reselectView.getPaint().setAntiAlias(true);
		reselectView.setText(getResources().getString(R.string.phone_mc_vanity_reselect));
		countTimeView = (TextView) findViewById(R.id.count_time_tv);

		adjustTopLayoutHeight();
	}

	public final void goToSelectPackage() {
		// Does nothing until a row has been tapped and selectedCode is set.
		if (selectedCode == null) {
			return;
		}
		NamedEventAnalytics.logEvent("select_mc_num_in_vanity");
		Intent intent = new Intent(this, PrivateMCSelectPackageActivity.class);
		intent.putExtra("phone_number_format", selectedCode.getFormattedNumber());
		intent.putExtra("phone_number", selectedCode.phoneNumber);
		intent.putExtra("code_bean", selectedCode);
		startActivity(intent);
		// This screen closes itself after handing the number to package selection.
		finish();
	}

	public final void adjustTopLayoutHeight() {
		topLayout = (RelativeLayout) findViewById(R.id.vanity_top);
		int width = getResources().getDisplayMetrics().widthPixels;
		// The header height follows the screen width at about 0.93:1. For example, 1080 px wide
		// gives 1007.99964, which is cast to 1007 px.
		double topHeight = width * 0.933333;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) topHeight);
		topLayout.setLayoutParams(layoutParams);
	}

	public final void showLockFailDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.friendly_tip);
		builder.setMessage(R.string.lock_fail_content);
		builder.setPositiveButton(R.string.lock_fail_reselect, null);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				NamedEventAnalytics.logEvent("mc_vanity_close");
				Intent intent = new Intent(this, PrivateGetAPhoneNumberActivity.class);
				intent.putExtra("jumpClearTop", true);
				// CLEAR_TOP removes the activities above an existing number-request screen in the
				// task, so the user lands back there.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case R.id.reselect_code:
				NamedEventAnalytics.logEvent("mc_vanity_reselect");
				// Only closes this screen, which returns to the activity that opened it.
				finish();
				break;
			case R.id.vanity_item_ll:
				// The CodeBean comes from the tag set on the row in addCodeItems.
				selectedCode = (CodeBean) v.getTag();
				lockSelectedNumber(selectedCode);
				break;
			default:
				break;
		}
	}

	public final void lockSelectedNumber(CodeBean selectedCode) {
		if (selectedCode == null) {
			return;
		}
		showLoading();
		try {
			// The request uses the field, which onClick has just set to the same bean as the
			// parameter.
			CommonRestCall.lockNumber(this.selectedCode.phoneNumber, String.valueOf(this.selectedCode.countryCode), String
					.valueOf(this.selectedCode.providerId), false);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateMCVanityNumberDetentionActivity", e.getMessage());
			// On a synchronous failure only the loading dialog is hidden. The timeout below is
			// still started.
			hideLoading();
		}
		startRequestTimeout();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public CountDownTimer countDownTimer = new McVanityCountdownTimer(this, 600000L, 1000L);

	/**
	 * All rows share one LayoutParams: 44-unit height, 8-unit side margins and a 16-unit top
	 * margin, taken from the dimension resources.
	 */
	public final void addCodeItems(ArrayList<CodeBean> codeBeans) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimensionPixelOffset(R.dimen.space_44)));
		params.setMargins(getResources().getDimensionPixelSize(R.dimen.space_8), getResources().getDimensionPixelSize(R.dimen
				.space_16), getResources().getDimensionPixelSize(R.dimen.space_8), 0);

		for (CodeBean bean : codeBeans) {
			View view = View.inflate(this, R.layout.view_private_vanity_phone_item_new, null);
			view.setLayoutParams(params);
			view.findViewById(R.id.vanity_item_ll).setOnClickListener(this);
			TextView phoneView = (TextView) view.findViewById(R.id.phone_tv);
			TextView interestView = (TextView) view.findViewById(R.id.interest_nums_tv);
			phoneView.setText(bean.getFormattedNumber());
			// The interest figure is random, from 100 to 499, and is redrawn each time rows are
			// built.
			interestView.setText(getString(R.string.phone_vantiy_interested, String.valueOf(randomInterestCount())));
			view.setTag(bean);
			itemContainer.addView(view);
		}
	}
}
