/*
 * Shows the details of one phone number order passed in through the launching Intent and lets the
 * user repair an abnormal order. onCreate finds the views, fills them from the extras and
 * registers restoreReceiver, which onDestroy unregisters. For a bean with status 2, the restore
 * button reopens number selection. Otherwise restoreOrder opens a progress dialog, starts
 * progressRunnable on a new thread and may queue a stored purchase with OrderCheckHelper.
 * ProgressHandler moves the bar from progressCount and, once retrying is off and a tick passes
 * maxProgress, swaps in the failure dialog.
 */
package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.plan.util.PackageDescriptionUtils;
import app.telvivex.db.PayOrderManager;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.DialogDismissListener;
import app.telvivex.handlers.OrderInfoCancelListener;
import app.telvivex.handlers.OrderInfoCloseListener;
import app.telvivex.handlers.OrderProgressRunnable;
import app.telvivex.handlers.RepairDialogListener;
import app.telvivex.handlers.RepairFeedbackListener;
import app.telvivex.handlers.RestoreDeliverReceiver;

import app.analytics.Analytics;
import app.model.AppSession;
import app.payment.PayOrder;
import app.main.core.model.user.UserInfo;
import app.model.phone.country.CountryCodeChecker;
import app.billing.BillingPurchase;
import app.main.core.model.billing.OrderCheckHelper;
import app.chat.util.TimeFormatter;
import app.model.privatemsg.PrivateMsgUtil;
import app.util.Logger;
import app.util.StringUtils;
import app.main.core.util.dialog.CommonDialog;

import org.json.JSONException;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.view.BaseActivity;

public class PrivateOrderInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set true in onCreate and false in onDestroy. Because it is static, one value is shared by
	 * every instance.
	 */
	public static boolean isForeground = false;

	public TextView phoneNumberView;
	public TextView accountIdView;
	public TextView packageNameView;
	public TextView priceView;
	public TextView paymentStatusView;
	public TextView orderNumberView;
	public TextView trTimeView;
	public TextView orderDescView;
	public TextView commonTitleView;

	public String phoneNumber;
	public String packageName;
	public String orderPrice;
	public String orderReceipt;
	public long transTime;
	public boolean isNormal;
	public boolean isValidNumber;
	public String productId;
	public String proof;
	public String developerPayload;

	public PhoneBean phoneBean;
	/**
	 * Cleared by disableRetry or by a status other than 9. While it is false, ProgressHandler ends
	 * the restore with the failure dialog once a tick goes past maxProgress.
	 */
	public boolean canRetry = true;
	public CommonDialog progressDialog;
	public CommonDialog.Builder progressDialogBuilder;
	/**
	 * Threshold that ProgressHandler compares against msg.what.
	 */
	public int maxProgress = 30;
	public ProgressHandler progressHandler = new ProgressHandler();
	public int status = 0;
	public Thread progressThread;

	/**
	 * Value shown on the progress bar. startRestore sets it back to zero.
	 */
	public int progressCount = 0;

	/**
	 * Built with this activity and registered only between onCreate and onDestroy.
	 */
	public BroadcastReceiver restoreReceiver = new RestoreDeliverReceiver(this);
	public Runnable progressRunnable = new OrderProgressRunnable(this);

	public final void updateTrTime() {
		// Digit count of the current time in milliseconds, used to tell a seconds value from a
		// milliseconds value.
		int curLength = String.valueOf(System.currentTimeMillis()).length();
		// Zero means no time is known, so the placeholder is shown.
		if (0 == transTime) {
			trTimeView.setText("- - - - - - ");
		} else if (String.valueOf(transTime).length() < curLength) {
			trTimeView.setText(TimeFormatter.formatMillis(transTime * 1000));
		} else {
			trTimeView.setText(TimeFormatter.formatMillis(transTime));
		}
	}

	public class ProgressHandler extends Handler {
		/**
		 * Set when the timeout path has shown the failure dialog. startRestore clears it for each
		 * new attempt.
		 */
		public boolean pending = false;

		public boolean isPending() {
			return pending;
		}

		public void setPending(boolean pending) {
			this.pending = pending;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialogBuilder != null) {
				// A tick only acts while a dialog is showing and the current builder is in
				// progress mode. The result dialogs replace progressDialogBuilder with builders
				// that never call showProgress.
				if (progressDialog != null && progressDialog.isShowing()) {
					if (progressDialogBuilder.isProgress()) {
						Logger.info("PrivateOrderInfoActivity", "progress bar :" + msg.what + " i:" + progressCount);
						progressDialogBuilder.setProgress(progressCount);
						if (!canRetry && msg.what > maxProgress) { // timed out with retrying off: the restore failed
							// For example, with maxProgress 30 and canRetry false, a tick with
							// what 31 ends the attempt. While canRetry is true, no tick count ends
							// it here.
							pending = true;
							dismissProgress();
							showRestoreFailDialog();
						}
					}
				}
			}
		}
	}

	public final void startRestore() {
		CommonDialog.Builder builder = new CommonDialog.Builder(PrivateOrderInfoActivity.this);
		builder.setTitle(getString(R.string.phone_restoring));
		builder.showProgress();
		builder.setNotCancelable();
		// The dialog's single button is labelled cancel and runs OrderInfoCancelListener.
		builder.setPositiveButton(getString(R.string.cancel), new OrderInfoCancelListener(this));
		progressDialogBuilder = builder;
		progressDialog = progressDialogBuilder.create();
		progressDialog.show();

		// Clears any timeout flag left from a previous attempt before the ticking thread starts.
		if (progressHandler != null) {
			progressHandler.setPending(false);
		}
		// A new Thread is created for each attempt, because a Thread can only be started once.
		progressThread = new Thread(progressRunnable);
		progressThread.start();
		progressCount = 0;
	}

	public final void updateTitleRightVisibility() {
		// The help entry in the title bar is shown only for abnormal orders.
		if (isNormal) {
			findViewById(R.id.common_title_right_question_rl).setVisibility(View.GONE);
		} else {
			findViewById(R.id.common_title_right_question_rl).setVisibility(View.VISIBLE);
		}
	}

	public final void showRestoreFailDialog() {
		dismissProgress();
		CommonDialog.Builder builder = new CommonDialog.Builder(PrivateOrderInfoActivity.this);
		builder.setTitle(getString(R.string.phone_restore_fail_title));
		builder.setMessage(getString(R.string.phone_restore_fail_content));
		builder.setPositiveButton(getString(R.string.try_again), new RepairDialogListener(this));
		builder.setNeutralButton(getString(R.string.Key_6124_feedback), new RepairFeedbackListener(this));
		builder.setNegativeButton(getString(R.string.cancel), new DialogDismissListener(this));
		progressDialogBuilder = builder;
		progressDialog = progressDialogBuilder.create();
		progressDialog.show();
	}

	public final void showRestoreSuccessDialog() {
		dismissProgress();
		CommonDialog.Builder builder = new CommonDialog.Builder(PrivateOrderInfoActivity.this);
		builder.setTitle(getString(R.string.phone_restore_suceess_title));
		builder.setMessage(getString(R.string.phone_restore_suceess_content));
		builder.setPositiveButton(getString(R.string.ok), new OrderInfoCloseListener(this));
		progressDialogBuilder = builder;
		progressDialog = progressDialogBuilder.create();
		progressDialog.show();
	}
	
	/**
	 * Opens the same screen as the title-bar help button in onClick.
	 */
	public final void openFeedbackPage() {
		Intent feedbackIntent = new Intent(PrivateOrderInfoActivity.this, PrivateOrderFeedbackActivity.class);
		startActivity(feedbackIntent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_back_rl:
			finish();
			break;
		case R.id.common_title_right_question_rl:
			Intent feedbackIntent = new Intent(PrivateOrderInfoActivity.this, PrivateOrderFeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.restore_bill_btn:
			handleRestoreClick();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_private_order_info);
		isForeground = true;

		// initViews must run before loadIntentData, which writes into the views it looks up.
		// loadIntentData in turn sets isNormal, which updateTitleRightVisibility reads.
		initViews();
		loadIntentData();
		updateTitleRightVisibility();
		registerRestoreReceiver();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isForeground = false;
		// Pairs with registerRestoreReceiver in onCreate.
		unregisterReceiver(restoreReceiver);
	}

	public final void restoreOrder() {
		// The progress dialog and ticking thread start before any check. Each failing check below
		// only turns retrying off and leaves the handler's timeout to show the failure dialog.
		startRestore();
		// Only status 9 tries to verify a stored purchase. Any other status turns retrying off
		// right away.
		if (9 == phoneBean.status) {
			canRetry = true;
			String packageDesc = productId;
			// productId, proof and developerPayload must all be non-empty for verification to go
			// on.
			if (StringUtils.isEmpty(productId) || StringUtils.isEmpty(proof) || StringUtils.isEmpty(developerPayload)) {
				Logger.info("PrivateOrderInfoActivity", "params not all " + productId);
				disableRetry();
				return;
			}

			// The stored order is looked up by productId and developerPayload. A JSONException
			// while parsing its purchase data leaves purchase null, which takes the same exit as a
			// missing order.
			PayOrder order = PayOrderManager.queryByProductId(this, productId, developerPayload);
			BillingPurchase purchase = null;
			if (order != null) {
				try {
					purchase = new BillingPurchase("inapp", order.purchaseData, order.signature);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (order == null || purchase == null) {
				Logger.info("PrivateOrderInfoActivity", "receipt null or purchase null " + packageDesc);
				disableRetry();
				return;
			}

			OrderCheckHelper orderVerifier = OrderCheckHelper.getInstance();
			// Verification is queued only when OrderCheckHelper is idle and AppSession has no
			// purchase in progress. Otherwise retrying is turned off.
			if (!orderVerifier.running) {
				if (AppSession.getInstance().purchaseInProgress) {
					Logger.info("PrivateOrderInfoActivity", "waiting check .exception helper isVerifying " + packageDesc);
					disableRetry();
				} else {
					// On this path canRetry stays true, so the tick handler does not end the
					// attempt.
					orderVerifier.addOrder(order);
					orderVerifier.start();

					Logger.info("PrivateOrderInfoActivity", "waiting check " + packageDesc);
					Analytics.logEvent("phone_number", "repair_order_wait_check");
				}
			} else {
				Logger.info("PrivateOrderInfoActivity", "waiting check .exception helper runing " + packageDesc);
				disableRetry();
			}
		} else {
			canRetry = false;
			Analytics.logEvent("phone_number", "repair_order_other");
		}
	}

	public final void dismissProgress() {
		// Does nothing when no dialog exists or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Reads every extra into fields, then fills each view, showing the dash placeholder for an
	 * empty value. A missing extra leaves the booleans false and transTime at 0.
	 */
	public final void loadIntentData() {
		{ // load from intent
			isNormal = getIntent().getBooleanExtra("isNormal", false);
			isValidNumber = getIntent().getBooleanExtra("isValidNumber", false);
			phoneNumber = getIntent().getStringExtra("phoneNumber");
			packageName = getIntent().getStringExtra("packageName");
			orderPrice = getIntent().getStringExtra("orderPrice");
			orderReceipt = getIntent().getStringExtra("orderReceipt");
			transTime = getIntent().getLongExtra("transTime", 0);
			productId = getIntent().getStringExtra("productId");
			phoneBean = getIntent().getParcelableExtra("phoneBean");
			proof = getIntent().getStringExtra("proof");
			developerPayload = getIntent().getStringExtra("developerPayload");
		}

		if (StringUtils.isEmpty(phoneNumber)) {
			phoneNumberView.setText("- - - - - - ");
		} else {
			phoneNumberView.setText(phoneNumber);
		}

		if (StringUtils.isEmpty(packageName)) {
			packageNameView.setText("- - - - - - ");
		} else {
			packageNameView.setText(packageName);
		}

		// The price from the Intent is replaced by the description derived from productId. An
		// empty result shows the placeholder.
		orderPrice = PackageDescriptionUtils.getPackageDescription(productId);
		if (StringUtils.isEmpty(orderPrice)) {
			priceView.setText("- - - - - - ");
		} else {
			priceView.setText(getString(R.string.private_number_renew_price, orderPrice));
		}

		if (StringUtils.isEmpty(orderReceipt)) {
			orderNumberView.setText("- - - - - - ");
		} else {
			orderNumberView.setText(orderReceipt);
		}

		updateTrTime();
		// Normal orders show the done status and hide the restore section. Abnormal orders show
		// the section, and a bean with status 2 relabels the button to reselect, matching the
		// branch handleRestoreClick takes.
		if (isNormal) {
			paymentStatusView.setText(getString(R.string.done));
			paymentStatusView.setTextColor(getResources().getColor(R.color.color_14C07B));
			// isValidNumber true picks invalid_number_content, and false picks purchase_success.
			if (isValidNumber) {
				orderDescView.setText(getString(R.string.invalid_number_content));
			} else {
				orderDescView.setText(getString(R.string.purchase_success));
			}
			findViewById(R.id.restore_bill_rl).setVisibility(View.GONE);
			commonTitleView.setText(getString(R.string.normal_order_title));
			Analytics.logEvent("phone_number", "phone_order_info_normal_view");
		} else {
			paymentStatusView.setText(getString(R.string.phone_status_hold));
			paymentStatusView.setTextColor(getResources().getColor(R.color.color_FF4313));
			findViewById(R.id.restore_bill_rl).setVisibility(View.VISIBLE);
			if (null != phoneBean && 2 == phoneBean.status) {
				Button bt = (Button) findViewById(R.id.restore_bill_btn);
				bt.setText(getString(R.string.private_reselect));
				orderDescView.setText(getString(R.string.order_desc_abnormal, getString(R.string.private_reselect)));
			} else {
				orderDescView.setText(getString(R.string.order_desc_abnormal, getString(R.string.restore_bill)));
			}
			Analytics.logEvent("phone_number", "phone_order_info_abnormal_view");
		}

		// The account id comes from the session user, not from the Intent.
		UserInfo userInfo = AppSession.getInstance(this).getUserInfo();
		if (userInfo != null) {
			accountIdView.setText(String.valueOf(userInfo.publicId));
		} else {
			accountIdView.setText("- - - - - - ");
		}
	}

	public final void handleRestoreClick() {
		// Without a bean there is nothing to repair, so the tap is ignored.
		if (phoneBean == null) {
			return;
		}

		if (2 == phoneBean.status) {
			// The code read from the number replaces the bean's code only when it is neither 0 nor
			// 1. For example, a result of 1 keeps the stored countryCode.
			int cc = CountryCodeChecker.getCountryCode(phoneBean.phoneNumber);
			if (0 != cc && 1 != cc) {
				phoneBean.countryCode = cc;
			}
			Analytics.logEvent("phone_number", "repair_order_reselect");
			{
				Intent intent = null;
				// Multi-country or supported codes go to the multi-country picker together with
				// the code. Other codes use the single-list picker. Both pickers get the same
				// extras below.
				if (PrivateMsgUtil.isMultiCountry(phoneBean.countryCode) || CountryCodeChecker.isSupportedCountry(phoneBean.countryCode)) {
					intent = new Intent(PrivateOrderInfoActivity.this, PrivateMultiCountrySelectNumberActivity.class);
					intent.putExtra("country_code", phoneBean.countryCode);
				} else {
					intent = new Intent(PrivateOrderInfoActivity.this, PrivateSelectPhoneNumberActivity.class);
				}

				intent.putExtra("coupon", String.valueOf(phoneBean.couponId));
				intent.putExtra("phone_number", phoneBean.phoneNumber);
				intent.putExtra("callPlanId", phoneBean.callPlanId);
				intent.putExtra("country_code", phoneBean.countryCode);
				boolean isPrettyNumber = phoneBean.isPrettyNumber;
				// The number counts as pretty if the bean says so or TelviVexTable lists it
				// for the current user.
				if (isPrettyNumber || TelviVexTable.isPrettyNumber(String.valueOf(AppSession.getInstance().getUserId()),
						phoneBean.phoneNumber)) {
					isPrettyNumber = true;
				}

				intent.putExtra("is_pretty_number", isPrettyNumber);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				// This screen is closed once the picker has been started.
				finish();
			}
		} else {
			// Any other status goes through the verification path in restoreOrder.
			restoreOrder();
		}
	}

	/**
	 * Turning retrying off arms the timeout check in ProgressHandler.
	 */
	public final void disableRetry() {
		canRetry = false;
	}

	public final void registerRestoreReceiver() {
		// Only broadcasts with this action reach restoreReceiver.
		IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.RESTORE_DELIVER_RESULT");
		registerReceiver(restoreReceiver, filter);
	}

	public final void initViews() {
		phoneNumberView = (TextView) findViewById(R.id.phone_number_tv);
		accountIdView = (TextView) findViewById(R.id.cysano_id_tv);
		packageNameView = (TextView) findViewById(R.id.package_name_tv);
		priceView = (TextView) findViewById(R.id.price_tv);
		paymentStatusView = (TextView) findViewById(R.id.payment_status_tv);
		orderNumberView = (TextView) findViewById(R.id.order_number_tv);
		trTimeView = (TextView) findViewById(R.id.tr_time_tv);
		orderDescView = (TextView) findViewById(R.id.order_desc_content);

		commonTitleView = (TextView) findViewById(R.id.common_title_tv);
		// This is the default title; loadIntentData replaces it for normal orders.
		commonTitleView.setText(R.string.order_info_title);
	}
}
