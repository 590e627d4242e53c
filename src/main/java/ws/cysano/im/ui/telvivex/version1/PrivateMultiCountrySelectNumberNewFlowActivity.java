/*
 * Lists the numbers offered for one country and lets the user take one. Selecting a number either
 * locks it or, when a coupon extra is present, rebinds it to the call plan from the intent. A
 * posted runnable starts the first request. After that, the registered receiver drives the flow
 * through the static accessors: it fetches lists and balance, applies display settings, stores the
 * chosen number and opens package selection or the interim screen. selectedCode, displayName and
 * primaryFlag are the state that these steps share. Back press may first route the user to the
 * vanity detention screen.
 */
package ws.cysano.im.ui.telvivex.version1;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import app.telvivex.db.TelviVexTable;
import app.analytics.NamedEventAnalytics;
import app.client.core.service.privatenumber.config.ConfigHolder;
import app.model.AppSession;
import app.im.core.ui.telvivex.callback.adapter.CodeBeanAdapter;
import app.telvivex.callback.PrivateMultiCountryReceiver;
import app.telvivex.callback.RequestNumberRunnable;
import app.telvivex.callback.ScrollToTopRunnable;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.util.StringUtils;
import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.main.core.util.ActivityChecks;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivateInterimActivity;
import ws.cysano.im.ui.telvivex.PrivateMCSelectPackageActivity;
import ws.cysano.im.ui.telvivex.PrivateMultiCountrySelectPackageActivity;

public class PrivateMultiCountrySelectNumberNewFlowActivity extends BasePrivateActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	public ListView listView;

	public CodeBeanAdapter adapter;
	public int countryCode;
	public CodeBean selectedCode;

	public boolean primaryFlag;
	public String displayName;

	public Handler handler = new Handler();

	public boolean autoLoad = true;

	/**
	 * Written only through setPendingLock, from code outside this class.
	 */
	public boolean hasPendingLock;
	/**
	 * Set through setVanityAvailable. Together with the config flag, it decides whether
	 * onBackPressed opens the vanity detention screen.
	 */
	public boolean vanityAvailable = false;

	public BroadcastReceiver receiver = new PrivateMultiCountryReceiver(this);

	// Accessors used by the receiver and the posted runnables
	public static boolean checkRequestPending(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		return activity.isRequestPending();
	}

	public static boolean setPendingLock(PrivateMultiCountrySelectNumberNewFlowActivity activity, boolean hasPendingLock) {
		activity.hasPendingLock = hasPendingLock;
		return hasPendingLock;
	}

	public static boolean getPrimaryFlag(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		return activity.primaryFlag;
	}

	public static void showLockFail(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		activity.showLockFailDialog();
	}

	public static int getCountryCode(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		return activity.countryCode;
	}

	public static Handler getHandler(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		return activity.handler;
	}

	public static void openSelectPackage(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		activity.goToSelectPackage();
	}

	public static void storeSwappedNumber(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		activity.saveSwappedNumber();
	}

	public static void requestTelviVexList(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		activity.fetchTelviVexList();
	}

	public static void requestBalance(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		activity.fetchBalance();
	}

	public static void applySetting(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		activity.applyNumberSetting();
	}

	public static CodeBean getSelectedCode(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		return activity.selectedCode;
	}

	public static void saveAndOpenInterim(PrivateMultiCountrySelectNumberNewFlowActivity activity, boolean applySuccess) {
		activity.saveAndGoToInterim(applySuccess);
	}

	public static String getDisplayName(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
		return activity.displayName;
	}

	public static boolean setVanityAvailable(PrivateMultiCountrySelectNumberNewFlowActivity activity, boolean vanityAvailable) {
		activity.vanityAvailable = vanityAvailable;
		return vanityAvailable;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal is requested before setContentView, because window features must be set
		// before the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_private_select_your_number);
		setTitleText(getString(R.string.phone_select_phone_title));

		initViews();
		initListAndData();
		registerLockReceiver();
		NamedEventAnalytics.logView("mc_select_nums_view");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initListAndData() {
		// Created here, before showLoading, and cancelable by default. selectItem makes it
		// non-cancelable only for the rebind path.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		// A value of -1 means the intent carried no country code. goToSelectPackage compares this
		// value with 44.
		countryCode = getIntent().getIntExtra("country_code", -1);
		adapter = new CodeBeanAdapter(this);
		listView.setAdapter(adapter);
		adapter.ready = true;
		listView.setOnItemClickListener(this);
		showLoading();
		// The first number request runs 100 ms later through RequestNumberRunnable, after the list
		// and adapter are in place.
		handler.postDelayed(new RequestNumberRunnable(this), 100);
	}

	private void registerLockReceiver() {
		IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER");
		filter.addAction("ws.cysano.im.model.constant.ORDER_PRIVATE_NUMBER");
		filter.addAction("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
		filter.addAction("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER");
		filter.addAction("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER");
		// The receiver listens for five actions, covering the lock, order, setting and check
		// replies that the accessors respond to.
		registerReceiver(receiver, filter);
	}

	public final void fetchBalance() {
		try {
			// Failures are only logged here; unlike the lock and rebind paths, this does not touch
			// the loading dialog.
			Jucore.getInstance().getVirtualNumberInst().GetMyBalance(0, 6);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateMultiCountrySelectNumberNewFlowActivity", e.getMessage());
		}
	}

	public final void fetchTelviVexList() {
		try {
			Jucore.getInstance().getVirtualNumberInst().GetTelviVexList(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateMultiCountrySelectNumberNewFlowActivity", e.getMessage());
		}
	}

	public final void initViews() {
		listView = (ListView) findViewById(R.id.phone_listview);
	}

	/**
	 * Requires selectedCode to be set. The number being replaced is read from the intent's
	 * "phone_number" extra.
	 */
	public final void saveSwappedNumber() {
		PhoneBean phoneBean = new PhoneBean();
		phoneBean.countryCode = selectedCode.countryCode;
		phoneBean.areaCode = selectedCode.areaCode;
		phoneBean.phoneNumber = selectedCode.phoneNumber;
		phoneBean.payType = 1;
		phoneBean.primaryFlag = selectedCode.primaryFlag;
		phoneBean.displayName = selectedCode.displayName;
		phoneBean.createTime = System.currentTimeMillis();
		phoneBean.state = 0;
		phoneBean.status = 0;
		phoneBean.callPlanId = getIntent().getIntExtra("callPlanId", 0);
		phoneBean.providerId = selectedCode.providerId;

		// Canadian numbers always store the fixed package id "CM00001". Other numbers store their
		// own id, or "" when it is null, so the column is never null.
		if (selectedCode.isoCountryName != null && selectedCode.isoCountryName.equals("CA")) {
			phoneBean.packageServiceId = "CM00001";
		} else {
			phoneBean.packageServiceId = selectedCode.packageServiceId != null ? selectedCode.packageServiceId : "";
		}
		// The old record is first updated to the new number and then removed by the old number,
		// after which the new PhoneBean is saved. These three writes are keyed by the current user
		// id.
		TelviVexTable.updatePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()),
				getIntent().getStringExtra("phone_number"), phoneBean.phoneNumber);
		TelviVexTable.deletePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()),
				getIntent().getStringExtra("phone_number"));
		TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 closes this screen; anything else is
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_title_back_rl:
				// Goes through onBackPressed so the vanity detention check also applies to the
				// title back button.
				onBackPressed();
				break;
			case R.id.top_rl:
				scrollToTop();
				break;
			default:
				break;
		}
	}

	public final void scrollToTop() {
		listView.smoothScrollToPosition(0);
		// A second step runs 100 ms after the smooth scroll starts, on a new Handler rather than
		// the shared one.
		new Handler().postDelayed(new ScrollToTopRunnable(this), 100);
	}

	public final void goToSelectPackage() {

		// Country code 44 uses its own package screen. Every other code goes to the general
		// package screen and logs an analytics event. Both receive the same three extras, and this
		// activity stays open in either case.
		if (44 == countryCode) {
			Intent intent = new Intent(this, PrivateMultiCountrySelectPackageActivity.class);
			intent.putExtra("phone_number_format", selectedCode.getFormattedNumber());
			intent.putExtra("phone_number", selectedCode.phoneNumber);
			intent.putExtra("code_bean", selectedCode);
			startActivity(intent);
		} else {
			NamedEventAnalytics.logEvent("select_mc_num_in_number");
			Intent intent = new Intent(this, PrivateMCSelectPackageActivity.class);
			intent.putExtra("phone_number_format", selectedCode.getFormattedNumber());
			intent.putExtra("phone_number", selectedCode.phoneNumber);
			intent.putExtra("code_bean", selectedCode);
			startActivity(intent);
		}
	}

	public final void applyNumberSetting() {
		displayName = TelviVexTable.getPrivateDisplayName();
		// The new number is marked primary only when the table has no primary number yet. Both
		// fields are kept for saveAndGoToInterim.
		primaryFlag = (!TelviVexTable.hasPrimaryFlag());
		TelviVexSettingParam param = new TelviVexSettingParam();
		param.phoneNumber = selectedCode.phoneNumber;
		param.displayName = displayName;
		param.primaryFlag = primaryFlag ? 1 : 0;
		try {
			Jucore.getInstance().getVirtualNumberInst().TelviVexSetting(0, 6, param);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateMultiCountrySelectNumberNewFlowActivity", e.getMessage());
			// A synchronous failure hides the loading dialog; on success, the dialog stays up
			// until a reply arrives.
			hideLoading();
		}
	}

	public final void showLockFailDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.friendly_tip);
		builder.setMessage(R.string.lock_fail_content);
		builder.setPositiveButton(R.string.lock_fail_reselect, null);
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ActivityChecks.hideKeyboard(this, view);
	}

	@Override
	public void onBackPressed() {
		if (vanityAvailable && ConfigHolder.getInstance().isVanityDetentionEnabled()) {
			Intent intent = new Intent(PrivateMultiCountrySelectNumberNewFlowActivity.this,
					PrivateMCVanityNumberDetentionActivity.class);
			intent.putExtra("areaCode", countryCode);
			// This activity is not finished in this branch, so the "reselect" link on the
			// detention screen, which just finishes, brings the user back to this list.
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	public void hideLoading() {
		// The dialog may be null or already dismissed, for example when a timeout and a reply both
		// try to hide it.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public final void rebindPhoneNumber(CodeBean codeBean) {
		if (codeBean == null) {
			return;
		}
		showLoading();
		try {
			Logger.info("PrivateConfirmPhoneNumberActivity", "RebindPhoneNum:" + codeBean.isoCountryName);
			// Canadian numbers pass the fixed package id "CM00001", and other numbers with a
			// package service pass their own id. Both calls also pass providerId. The last branch
			// uses the shorter overload, which has neither.
			if (codeBean.isoCountryName != null && codeBean.isoCountryName.equals("CA")) {
				Logger.info("PrivateConfirmPhoneNumberActivity", "RebindPhoneNum_CA:" + codeBean.phoneNumber);
				Jucore.getInstance()
						.getVirtualNumberInst()
						.RebindPhoneNumToCallPlan(0, 2, codeBean.countryCode, codeBean.areaCode, codeBean.phoneNumber, codeBean
								.phoneType,
								getIntent().getIntExtra("callPlanId", 0), codeBean.specialNumber, "CM00001",codeBean.providerId);
			} else if (codeBean.hasPackageService()) {
				Logger.info("PrivateConfirmPhoneNumberActivity", "RebindPhoneNum" + codeBean.phoneNumber);
				Jucore.getInstance()
						.getVirtualNumberInst()
						.RebindPhoneNumToCallPlan(0, 2, codeBean.countryCode, codeBean.areaCode, codeBean.phoneNumber, codeBean
								.phoneType,
								getIntent().getIntExtra("callPlanId", 0), codeBean.specialNumber, codeBean.packageServiceId,codeBean.providerId);
			} else {
				Logger.info("PrivateMultiCountrySelectNumberNewFlowActivity", "RebindPhoneNum: " + "cmdCookie--" + 0 + "commandTag--" + 2
						+ "countryCode--" + codeBean.countryCode + "areaCode--" + codeBean.areaCode + "phoneNumber--"
						+ codeBean.phoneNumber + "phoneType--" + codeBean.phoneType + "rebindToCallPlanId--"
						+ getIntent().getIntExtra("callPlanId", 0) + "specialNumber--" + codeBean.specialNumber);
				Jucore.getInstance()
						.getVirtualNumberInst()
						.RebindPhoneNumToCallPlan(0, 2, codeBean.countryCode, codeBean.areaCode, codeBean.phoneNumber, codeBean
								.phoneType,
								getIntent().getIntExtra("callPlanId", 0), codeBean.specialNumber);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateMultiCountrySelectNumberNewFlowActivity", e.getMessage());
			hideLoading();
		}
		// The timeout starts even when the call threw and the dialog was already hidden.
		startRequestTimeout();
	}

	public final void selectItem(int index) {
		if (adapter != null) {
			// The list position is used directly as the adapter index.
			selectedCode = adapter.getItem(index);
			Logger.info("PrivateMultiCountrySelectNumberNewFlowActivity",
					"continue -- Selected Number:" + selectedCode.phoneNumber + " ,Number Type:" + selectedCode.phoneType);

			// Without a coupon the number is locked; with one it is rebound to the call plan
			if (StringUtils.isEmpty(getIntent().getStringExtra("coupon"))) {
				lockSelectedNumber();
			} else {
				// Stops the user from dismissing the dialog while a rebind is in flight.
				loadingDialog.setCancelable(false);
				rebindPhoneNumber(selectedCode);
			}
		}
	}

	public final void lockSelectedNumber() {
		// There is no null check here; it relies on selectItem having set selectedCode just
		// before.
		showLoading();
		try {
			CommonRestCall.lockNumber(selectedCode.phoneNumber, String.valueOf(selectedCode.countryCode), String.valueOf
					(selectedCode.providerId), false);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("PrivateMultiCountrySelectNumberNewFlowActivity", e.getMessage());
			hideLoading();
		}
		startRequestTimeout();
	}

	public final void saveAndGoToInterim(boolean applySuccess) {
		// Only when the settings call succeeded are the display name and primary flag computed by
		// applyNumberSetting copied onto the bean. Otherwise the bean keeps its own values.
		if (applySuccess) {
			selectedCode.displayName = displayName;
			selectedCode.primaryFlag = primaryFlag;
		}
		PhoneBean phoneBean = new PhoneBean();
		phoneBean.countryCode = selectedCode.countryCode;
		phoneBean.areaCode = selectedCode.areaCode;
		phoneBean.phoneNumber = selectedCode.phoneNumber;
		phoneBean.payType = 1;
		phoneBean.primaryFlag = selectedCode.primaryFlag;
		phoneBean.displayName = selectedCode.displayName;
		phoneBean.createTime = System.currentTimeMillis();
		phoneBean.state = 0;
		phoneBean.status = 0;
		phoneBean.callPlanId = getIntent().getIntExtra("callPlanId", 0);
		phoneBean.providerId = selectedCode.providerId;

		// Uses the same package id rule as saveSwappedNumber: "CM00001" for Canada, otherwise the
		// bean's id or "".
		if (selectedCode.isoCountryName != null && selectedCode.isoCountryName.equals("CA")) {
			phoneBean.packageServiceId = "CM00001";
		} else {
			phoneBean.packageServiceId = selectedCode.packageServiceId != null ? selectedCode.packageServiceId : "";
		}
		TelviVexTable.savePhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneBean);
		Intent intent = new Intent(this, PrivateInterimActivity.class);
		intent.putExtra("phone_number", getIntent().getStringExtra("phone_number"));
		// The original "phone_number" extra is forwarded unchanged with go_to = 1. This screen
		// then closes, so back navigation skips it.
		intent.putExtra("go_to", 1);
		startActivity(intent);
		finish();
	}
}
