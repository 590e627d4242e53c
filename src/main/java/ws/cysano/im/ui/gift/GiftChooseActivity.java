/*
 * Shows a gift screen where the user picks a premium unlock or one of four calling plans to buy
 * for another user, whose id arrives in the launching intent. Setup fills offline default prices
 * from string resources and sets every product's pending flag to zero. It then marks products that
 * have pending receipts, paints the price labels, asks the server for plan and gift product lists,
 * and listens for the replies through a broadcast receiver. priceMap and pendingStatusMap are
 * keyed by the same five product ids and are public, so the receiver, which is handed this
 * activity, can reach them. A click first checks pendingStatusMap: a positive entry shows a dialog
 * instead of a purchase, otherwise, when connected, WebPayActivity opens with request code 102 and
 * its result may open a chat and finish this screen.
 */
package ws.cysano.im.ui.gift;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.telvivex.db.PayOrderManager;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.client.core.model.order.GiftReceipt;
import app.client.core.model.order.OrderConstants;
import app.client.core.model.payment.CreditCardDiscount;
import app.base.core.service.purchase.CreditCardDiscountHelper;
import app.base.core.service.purchase.PayParamsBuilder;
import app.analytics.Analytics;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.telvivex.handlers.PhoneEntryHandler;
import app.ui.listeners.StateCallback;
import app.client.core.ui.chat.group.GiftOrderHandler;
import app.gift.receiver.GiftChooseReceiver;
import app.main.core.util.ActivityChecks;
import app.util.RegionUtil;
import app.im.core.util.ClickGuard;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.pay.WebPayActivity;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

public class GiftChooseActivity extends BasePrivateActivity implements View.OnClickListener, StateCallback {
	/**
	 * Stays empty until initData copies the "receiver_user_id" extra. It feeds the receipt query
	 * and the pay id, and is parsed as a long for the premium server query.
	 */
	public String receiverUserId = "";
	public RelativeLayout advanceVersionLayout;
	public PhoneEntryHandler handler;// 用于接收ClientInstance的处理回调
	public MyClientInstCallback clientInstCallback;
	/**
	 * Set in queryPendingReceipts to the pay method of each receipt with status 7 or 96125487, so
	 * the last such receipt wins.
	 */
	public int pendingPayMethod = 0;// 本次要购买服务的pending方式
	public int lastPayMethod = 0;
	/**
	 * Product id to pay method: 0 means not pending, a positive value means a gift order for that
	 * product is pending with that pay method.
	 */
	public Map<String, Integer> pendingStatusMap = new HashMap<String, Integer>();// 礼物赠送的pending单
	/**
	 * Product id to price text. startPlanPay converts the entry with BigDecimal, so it must hold a
	 * plain decimal number by the time a plan is bought.
	 */
	public Map<String, String> priceMap = new HashMap<String, String>();
	/**
	 * Left empty until a purchase starts, then filled from the region: CNY in China, USD
	 * elsewhere.
	 */
	public String currency; // backend check price currency: USD or CNY
	public boolean premiumQueried = false;
	public boolean processing = false;

	// 缩减版套餐价格文本控件
	public TextView advanceVersionPriceTv, miniPlanPrice, smallPlanPrice, mediumPlanPrice, largePlanPrice;
	// 缩减版套餐过期日期控件
	public TextView miniEndDate, oldSixEndDate, mediumEndDate, largeEndDate;
	// 缩减版套餐详情控件
	public TextView miniDetail, oldSixDetail, mediumDetail, largeDetail;

	/**
	 * Built with this activity so it can call back into the public members, registered in
	 * registerResultReceiver and unregistered in onDestroy.
	 */
	public BroadcastReceiver resultReceiver = new GiftChooseReceiver(this);

	public CreditCardDiscount orderListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, because bindPlanPrices writes into the TextViews it
		// looks up. The receiver is registered before initData sends the product list queries, so
		// their replies have a listener.
		setContentView(R.layout.view_choose_gift_entrance);
		setCommonTitle(getString(R.string.gift_show_titile));
		initViews();
		registerResultReceiver();
		initData();
		// Starts a credit card discount lookup of its own, separate from the gift data loaded
		// above.
		CreditCardDiscountHelper cc = new CreditCardDiscountHelper();// 打开信用卡折扣接口主动查询.
		cc.loadDiscount();
	}

	/*
	 * 广播接收器
	 */
	private void registerResultReceiver() {
		// Only these six actions reach resultReceiver; a new kind of server reply must have its
		// action added here to be seen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ws.cysano.im.model.constant.RETURN_FOR_PAYPAL");
		// 获取订单
		filter.addAction("ws.cysano.im.model.constant.GET_ORDER_RESULT");
		// 等待
		filter.addAction("ws.cysano.im.model.constant.WAIT_ALIPAY");
		// 尝试获取朋友的服务器权限
		filter.addAction("ws.cysano.im.model.constant.QUERY_FRIEND_PREMIUM");
		// 虚拟号
		filter.addAction("ws.cysano.im.model.constant.GET_VIRTUAL_PRODUCTLIST");
		// 信用卡折扣接口
		filter.addAction("ws.cysano.im.model.constant.ACTION_CREDIT_CARD_DISCOUNT_MAX");

		registerReceiver(resultReceiver, filter);
	}

	private void initData() {
		// Order matters: the empty prices are reset first so bindPlanPrices can overwrite them
		// with defaults, and pending flags are zeroed before receipts can set them.
		resetPriceMap();
		bindPlanPrices();
		resetPendingMap();
		Intent intent = getIntent();
		receiverUserId = intent.getStringExtra("receiver_user_id");
		Logger.info("GiftChooseActivity", "friendUserId:" + receiverUserId);

		// The handler is built for the current user and the gift receiver with action type 15;
		// onResume attaches it to clientInstCallback.
		handler = ActivityChecks.createPhoneHandler(String.valueOf(AppSession.getInstance(this).getUserId()), this, this,
				new CodeBean(), false, receiverUserId);
		handler.setActionType(15);
		clientInstCallback = new MyClientInstCallback(this);
		// query order can buy back pending status
		queryPendingReceipts();
		// Paints the labels from local state at once, before any server reply arrives.
		refreshPlanPriceTexts(pendingStatusMap);
		queryPlanProductList();
		queryGiftProductList();
	}

	/*
	 * 获取订单状态来做暂停处理
	 */
	public final void queryPendingReceipts() {
		// Two checks can mark a product pending. Either the receipt's payId appears among the
		// current user's not-valid trade numbers, or its status is 7 or 96125487.
		List<GiftReceipt> friendReceiptList = PayOrderManager.queryFriendReceipts(this, receiverUserId);
		List<Long> noValidTradeNoList = TelviVexTable
				.queryNotValidTradeNos(String.valueOf(AppSession.getInstance().getUserId()));
		List<String> noValidTradeNoStrList = new ArrayList<String>();
		// Trade numbers are longs, so they are turned into strings to compare with payId; for
		// example 1024 becomes "1024" and matches a receipt whose payId is "1024".
		for (Long tradeNo : noValidTradeNoList) {
			noValidTradeNoStrList.add("" + tradeNo);
		}
		if (friendReceiptList != null && friendReceiptList.size() > 0) {
			Logger.info("GiftChooseActivity", "query gift friend receipt list size:" + friendReceiptList.size());
			for (GiftReceipt receipt : friendReceiptList) {
				// A later receipt for the same product overwrites the pay method stored by an
				// earlier one. A receipt with pay method 0 leaves its product unmarked.
				if (noValidTradeNoStrList.contains(receipt.payId)) {
					pendingStatusMap.put(receipt.productId, receipt.payMethod);
				}

				if (receipt.status == 7 || receipt.status == 96125487) {
					pendingStatusMap.put(receipt.productId, receipt.payMethod);
					pendingPayMethod = receipt.payMethod;
					Logger.info("GiftChooseActivity", " gift friend receipt has pending, productId:" + receipt.productId
							+ ", payId:" + receipt.payId + ", paymethod:" + receipt.payMethod);
				}
			}
		}
	}

	public final void queryGiftProductList() {
		// Loading is shown and the request timeout is armed even when offline, when no request is
		// sent.
		showLoading();
		// 连上服务器时才去服务器查询
		if (AppSession.getInstance().connected) {
			// The country is "CN" when RegionUtil reports the China region, otherwise "US".
			String country = "US";
			boolean isChina = RegionUtil.isChinaRegion(this);
			if (isChina) {
				country = "CN";
			} else {
				country = "US";
			}
			// Same call as queryPlanProductList except the second and fourth arguments, 18 and 100
			// here against 17 and 2 there.
			Jucore.getInstance().getVirtualNumberInst()
					.GetVirtualProductList(0, 18, 2, 100, country, "com.cysano.cysanoAdhoc", "");
		}
		startRequestTimeout();
	}

	public final void queryPlanProductList() {
		// Arms no timeout itself; initData follows it with queryGiftProductList, which does.
		showLoading();
		// 连上服务器时才去服务器查询
		if (AppSession.getInstance().connected) {
			String country = "US";
			boolean isChina = RegionUtil.isChinaRegion(this);
			if (isChina) {
				country = "CN";
			} else {
				country = "US";
			}
			Jucore.getInstance().getVirtualNumberInst()
					.GetVirtualProductList(0, 17, 2, 2, country, "com.cysano.cysanoAdhoc", "");
		}
	}

	// 服务器没连接的默认固定产品和价格
	public final void bindPlanPrices() {
		// The premium price is the whole resource string, while each plan resource is
		// comma-separated: [0] price, [1] and [2] detail values, [3] valid days. For example
		// "9.99,100,200,30" stores "9.99", shows 100 and 200 in the detail and 30 valid days.
		priceMap.put("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT", getString(R.string.advan_ver_price));
		String miniMonthPlan = getString(R.string.private_one_desc_package_upgrade_tag);
		String[] parsedMiniPlan = miniMonthPlan.split(",");
		// A resource with fewer than four fields throws ArrayIndexOutOfBoundsException here, and a
		// non-integer day field throws NumberFormatException below.
		String miniEndDate = parsedMiniPlan[3];

		priceMap.put("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE", parsedMiniPlan[0]);
		this.miniDetail.setText(getString(R.string.private_nomal_desc_package, parsedMiniPlan[1], parsedMiniPlan[2]));
		this.miniEndDate.setText(getString(R.string.private_text_valid_days, Integer.parseInt(miniEndDate)));

		String smallPlan = getString(R.string.private_six_desc_package_old_tag);
		String[] parsedSmallPlan = smallPlan.split(",");
		String smallEndDate = parsedSmallPlan[3];

		priceMap.put("CM_AND_IAP_CALLINGPLAN_06", parsedSmallPlan[0]);
		this.oldSixDetail.setText(getString(R.string.private_nomal_desc_package, parsedSmallPlan[1], parsedSmallPlan[2]));
		this.oldSixEndDate.setText(getString(R.string.private_text_valid_days, Integer.parseInt(smallEndDate)));

		String mediumPlan = getString(R.string.private_six_desc_package_upgrade_tag);
		String[] parsedMediumPlan = mediumPlan.split(",");
		String mediumEndDate = parsedMediumPlan[3];

		priceMap.put("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", parsedMediumPlan[0]);
		this.mediumDetail.setText(getString(R.string.private_nomal_desc_package, parsedMediumPlan[1], parsedMediumPlan[2]));
		this.mediumEndDate.setText(getString(R.string.private_text_valid_days, Integer.parseInt(mediumEndDate)));

		String largePlan = getString(R.string.private_year_desc_package_tag);
		String[] parsedLargePlan = largePlan.split(",");
		String largeEndDate = parsedLargePlan[3];

		priceMap.put("CM_AND_IAP_CALLINGPLAN_11", parsedLargePlan[0]);
		// The large plan uses a different detail string that takes only field [1]; field [2] is
		// not shown.
		this.largeDetail.setText(getString(R.string.private_best_notice_desc_package, parsedLargePlan[1]));
		this.largeEndDate.setText(getString(R.string.private_text_valid_days, Integer.parseInt(largeEndDate)));

	}

	public final void resetPendingMap() {
		// Zero for every product means nothing is pending. refreshPlanPriceTexts and
		// notifyIfPending unbox get(), so every product id they look up needs an entry here.
		pendingStatusMap.put("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT", 0);
		pendingStatusMap.put("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE", 0);
		pendingStatusMap.put("CM_AND_IAP_CALLINGPLAN_06", 0);
		pendingStatusMap.put("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", 0);
		pendingStatusMap.put("CM_AND_IAP_CALLINGPLAN_11", 0);

	}

	public final void resetPriceMap() {
		// Empty placeholders that bindPlanPrices replaces with the offline defaults.
		priceMap.put("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT", "");
		priceMap.put("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE", "");
		priceMap.put("CM_AND_IAP_CALLINGPLAN_06", "");
		priceMap.put("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", "");
		priceMap.put("CM_AND_IAP_CALLINGPLAN_11", "");

	}

	public final void initViews() {
		// 解锁高级版价格
		advanceVersionPriceTv = (TextView) findViewById(R.id.gift_unlock_advance_version_price_tv);
		// Starts with the resource price, and refreshPlanPriceTexts repaints it from priceMap
		// later.
		advanceVersionPriceTv.setText(getResources().getString(R.string.private_pay_money_show,
				getString(R.string.advan_ver_price)));

		// 缩减套餐价格
		miniPlanPrice = (TextView) findViewById(R.id.gift_mini_plan_price_tv);
		smallPlanPrice = (TextView) findViewById(R.id.gift_small_plan_price_tv);
		mediumPlanPrice = (TextView) findViewById(R.id.gift_medium_plan_price_tv);
		largePlanPrice = (TextView) findViewById(R.id.gift_large_plan_price_tv);
		// 缩减套餐布局
		advanceVersionLayout = (RelativeLayout) findViewById(R.id.gift_unlock_advance_version_layout);

		// 缩减套餐过期日期
		miniEndDate = (TextView) findViewById(R.id.gift_mini_enddate);
		oldSixEndDate = (TextView) findViewById(R.id.gift_old_six_enddate);
		mediumEndDate = (TextView) findViewById(R.id.gift_medium_enddate);
		largeEndDate = (TextView) findViewById(R.id.gift_large_enddate);

		miniDetail = (TextView) findViewById(R.id.gift_mini_detail);
		oldSixDetail = (TextView) findViewById(R.id.gift_old_six_detail);
		mediumDetail = (TextView) findViewById(R.id.gift_medium_detail);
		largeDetail = (TextView) findViewById(R.id.gift_large_detail);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request 102, the payment pages started here, is handled, and only with RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == 102) {
				if (intent != null) {
					// A missing extra yields -1, which matches neither branch. 0 with a chat group
					// that has a non-empty id opens that chat and closes this screen, and 34 shows
					// the order error. Any other code does nothing.
					int errCode = intent.getIntExtra("orderNumberErrCode", -1);
					if (errCode == 0) {
						ChatGroup item = (ChatGroup) intent.getSerializableExtra("get_chatgroup");
						if (item != null && !StringUtils.isEmpty(item.groupId)) {
							GiftOrderHandler.openChat(item, this);
							this.finish();
						}
					} else if (errCode == 34) {
						ActivityChecks.showOrderError(this);
					}
				}
			}
		}
	}

	@Override
	public void onPrimary() {
		// Both dialog answers only dismiss the loading view.
		hideLoading();
	}

	@Override
	public void onSecondary() {
		hideLoading();
	}

	@Override
	public void onCancel() {
		// Cancelling shows loading again and re-arms the timeout, so the screen keeps waiting for
		// the pending reply.
		showLoading();
		startRequestTimeout();
	}

	@Override
	public void onClick(View v) {
		// Taps that come too fast after the previous one are dropped before any branch runs.
		if (ClickGuard.isFastClick())
			return;
		int id = v.getId();

		switch (id) {
		// 点击返回按钮
		case R.id.common_title_back_rl:
			Analytics.logEvent("message", "chat_gift_back_click");
			finish();
			break;
		// 点击解锁高级版按钮
		case R.id.gift_unlock_advance_version_layout:
			// A local pending check comes first. If nothing is pending and the app is connected,
			// the server is asked whether the friend already bought it, and loading stays visible
			// until the reply broadcast.
			showLoading();
			// 本地查询。
			int ret = notifyIfPending("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT") ? 1 : 0;
			// Every path of this case returns, so it needs no break; dropping a return would fall
			// through into the mini plan case.
			if (ret == 1) {
				hideLoading();
				return;
			} else {
				if (AppSession.getInstance().connected) {
					Logger.info("GiftChooseActivity", "FiendPremium local no data : so need query server");
					Jucore.getInstance()
							.getClientInstance()
							.QueryFriendProductPurchased(0, 1, 6754958L,
									Long.parseLong(receiverUserId), OrderConstants.PURCHASE_QUERY_ARG);
					return;
				} else {
					hideLoading();
					/** 网络连接异常 **/
					AlertDialogBuilder dialog = new AlertDialogBuilder(this);
					dialog.setTitle(R.string.net_error_title);
					dialog.setMessage(R.string.net_error2);
					dialog.setPositiveButton(R.string.ok, null);
					dialog.show();
					return;
				}
			}
		case R.id.gift_mini_plan_layout:
			// The clicked layout's tag holds the comma-separated plan details in the four-field
			// order that startPlanPay reads.
			onPlanClick(R.string.small_package, v.getTag().toString(), "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE");
			Analytics.logEvent("message", "chat_gift_small_plan_click");
			break;
		case R.id.gift_old_six_plan_layout:
			onPlanClick(R.string.Key_5066_Medium_Plan, v.getTag().toString(), "CM_AND_IAP_CALLINGPLAN_06");
			Analytics.logEvent("message", "chat_gift_medium_plan_click");
			break;
		case R.id.gift_medium_plan_layout:
			onPlanClick(R.string.Key_5031_call_plan_180day, v.getTag().toString(), "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE");
			Analytics.logEvent("message", "chat_gift_large_plan_click");
			break;
		case R.id.gift_one_year_plan_layout:
			onPlanClick(R.string.Key_5065_Unlimited_Plan, v.getTag().toString(), "CM_AND_IAP_CALLINGPLAN_11");
			Analytics.logEvent("message", "chat_gift_unlimited_plan_click");
			break;
		default:
			break;
		}
	}

	public final void onPlanClick(final int titleId, final String detailText, final String productId) {
		// A pending product shows its dialog and stops here; otherwise the tag is split and the
		// title resolved before buying.
		if (notifyIfPending(productId)) {
			hideLoading();
			return;
		}
		String[] details = detailText.split(",");
		String title = getString(titleId);
		buyPlanIfConnected(productId, details, title);
	}

	public final void buyPlanIfConnected(final String productId, final String[] details, final String planTitle) {
		// When offline, a network error dialog is shown instead and no payment page opens.
		if (AppSession.getInstance().connected) {
			startPlanPay(productId, details, planTitle);
		} else {
			/** 网络连接异常 **/
			AlertDialogBuilder dialog = new AlertDialogBuilder(this);
			dialog.setTitle(R.string.net_error_title);
			dialog.setMessage(R.string.net_error2);
			dialog.setPositiveButton(R.string.ok, null);
			dialog.show();
			return;
		}
	}

	public final void startPlanPay(final String productId, final String[] details, String title) {
		// Returns without opening anything while the app-wide showGoogleCaution flag is set.
		if (KexinApp.getInstance().showGoogleCaution)
			return;
		Intent intent = new Intent(this, WebPayActivity.class);
		intent.putExtra("receiver_user_id", receiverUserId);
		intent.putExtra("from", "GiftChooseActivity");
		intent.putExtra("planId", productId);
		// details must hold at least four fields: [0] the offline price, then [1] the minutes,
		// [2] the total and [3] the days. The price asked is the one the card shows (priceMap:
		// the servers' list, else the offline default).
		String price = priceMap.get(productId);
		// For example details[2] "200" gives "200 " followed by the remainder text, and details[1]
		// "100" gives "100 " and the minutes text.
		String total = details[2] + " " + getString(R.string.Key_5043_call_plan_remainder_texts_new);
		String used = details[1] + " " + getString(R.string.chat_minutes_s);
		String expire = getString(R.string.private_text_days_brackets, details[3]);
		String renew = getString(R.string.private_number_renew_price, price);
		// The currency is chosen once; later purchases in this activity reuse it.
		if (StringUtils.isEmpty(currency)) {
			boolean isChina = RegionUtil.isChinaRegion(this);
			if (isChina) {
				currency = "CNY";
			} else {
				currency = "USD";
			}
		}
		// The pay id comes from the receiver id, and the price goes in as a float. For example
		// "9.99" becomes 9.99f through BigDecimal, while an empty or non-numeric price throws
		// NumberFormatException.
		String payId = ActivityChecks.getPayId(receiverUserId);
		String params = PayParamsBuilder.build(productId, null, title, total, used, expire, renew,
				new BigDecimal(price).floatValue(), currency, payId);
		intent.putExtra("params", params);
		startActivityForResult(intent, 102);
	}

	/**
	 * Like startPlanPay, but takes the price from its caller rather than priceMap and sends empty
	 * total, used and expiry texts.
	 */
	public final void startPremiumPay(String productId, String price, String planName) {
		if (KexinApp.getInstance().showGoogleCaution)
			return;
		Intent intent = new Intent(this, WebPayActivity.class);
		String title = getString(R.string.Key_6593_product_premium_features_forever);
		String renew = getString(R.string.private_number_renew_price, price);
		if (StringUtils.isEmpty(currency)) {
			boolean isChina = RegionUtil.isChinaRegion(this);
			if (isChina) {
				currency = "CNY";
			} else {
				currency = "USD";
			}
		}
		String payId = ActivityChecks.getPayId(receiverUserId);
		String params = PayParamsBuilder.build(productId, null, title, "", "", "", renew,
				new BigDecimal(price).floatValue(), currency, payId);
		intent.putExtra("params", params);
		intent.putExtra("receiver_user_id", receiverUserId);
		intent.putExtra("planId", productId);
		intent.putExtra("from", "GiftChooseActivity");
		startActivityForResult(intent, 102);
		Analytics.logEvent("message", "chat_gift_premium_click");
	}

	public final void refreshPlanPriceTexts(final Map<String, Integer> pendingMap) {

		// Each of the five labels shows the gray pending text when its flag is positive, otherwise
		// the price from priceMap formatted with private_pay_money_show. get() is unboxed, so a
		// missing key throws NullPointerException.
		if (pendingMap.get("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT") > 0) {
			advanceVersionPriceTv.setText(R.string.gift_friend_pending);
			advanceVersionPriceTv.setTextColor(this.getResources().getColor(R.color.gray));
		} else {
			advanceVersionPriceTv.setText(getResources().getString(R.string.private_pay_money_show,
					priceMap.get("CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT")));
		}

		if (pendingMap.get("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE") > 0) {
			miniPlanPrice.setText(R.string.gift_friend_pending);
			miniPlanPrice.setTextColor(this.getResources().getColor(R.color.gray));
		} else {
			miniPlanPrice.setText(getResources().getString(R.string.private_pay_money_show,
					priceMap.get("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE")));
		}

		if (pendingMap.get("CM_AND_IAP_CALLINGPLAN_06") > 0) {
			smallPlanPrice.setText(R.string.gift_friend_pending);
			smallPlanPrice.setTextColor(this.getResources().getColor(R.color.gray));
		} else {
			smallPlanPrice.setText(getResources().getString(R.string.private_pay_money_show,
					priceMap.get("CM_AND_IAP_CALLINGPLAN_06")));
		}

		if (pendingMap.get("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE") > 0) {
			mediumPlanPrice.setText(R.string.gift_friend_pending);
			mediumPlanPrice.setTextColor(this.getResources().getColor(R.color.gray));
		} else {
			mediumPlanPrice.setText(getResources().getString(R.string.private_pay_money_show,
					priceMap.get("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE")));
		}

		if (pendingMap.get("CM_AND_IAP_CALLINGPLAN_11") > 0) {
			largePlanPrice.setText(R.string.gift_friend_pending);
			largePlanPrice.setTextColor(this.getResources().getColor(R.color.gray));
		} else {
			largePlanPrice.setText(getResources().getString(R.string.private_pay_money_show,
					priceMap.get("CM_AND_IAP_CALLINGPLAN_11")));
		}
	}

	/**
	 * 判断商品是否pending
	 * 
	 * @param productId 商品id
	 * @return true:pending;false:not pending
	 */
	public final boolean notifyIfPending(String productId) {
		// 如果购买方式是pending,则点击时应该给出一个提示对话框,而不是执行用户购买.
		if (pendingStatusMap.get(productId) > 0) {
			// The dialog is chosen by the stored pay method; the log maps 1, 2 and 3 to the pay
			// methods named in it. Returning true tells the caller to hide loading and stop.
			Logger.info("GiftChooseActivity", "pending notice: productId:" + productId
					+ ", buyWay(1:ali;2:paypal;3:braintree):" + String.valueOf(this.pendingStatusMap.get(productId)));
			ActivityChecks.showPendingDialog(this, pendingStatusMap.get(productId));
			return true;
		} else {
			// Any value of 0 or less means not pending, and the caller goes on to buy.
			Logger.info("GiftChooseActivity", "pending notice: productId:" + productId + ", buy not pending");
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The handler is attached again on every resume, so server callbacks reach it after the
		// screen comes back.
		clientInstCallback.registHandler(handler);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Perform any final cleanup before an activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears two session-wide flags so later screens do not see a purchase or card tip still
		// marked as pending. It also unregisters the receiver from onCreate so it no longer holds
		// this activity.
		AppSession.getInstance().payInProgress = false;
		AppSession.getInstance().creditCardTipPending = false;
		unregisterReceiver(resultReceiver);
	}
}
