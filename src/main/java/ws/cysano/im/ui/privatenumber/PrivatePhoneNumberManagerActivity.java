/*
 * Shows the signed-in user's private phone numbers as a list and sends each row on to renewal,
 * order details, gift selection or number reselection screens. onCreate builds the views and
 * adapter, then registers the broadcast receiver and the long-press handler. initData rebuilds the
 * rows on every onStart, after a successful gift or renew result, and after a delete. The static
 * helpers take the activity as an argument and forward to its instance methods, so code holding
 * only a reference to the activity can trigger them. The row and broadcast handlers are built with
 * this activity at construction time.
 */
package ws.cysano.im.ui.privatenumber;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.telvivex.db.PayOrderManager;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.billing.BillingPurchase;
import app.payment.PayOrder;
import app.payment.android.AndroidPaySubsManager;
import app.telvivex.random.TelviVexCache;
import app.common.core.model.privatenumber.renew.RenewFlowHelper;
import app.common.core.ui.dialog.ChoiceDialog;
import app.telvivex.handlers.PhoneNumberManagerClickListener;
import app.telvivex.handlers.PhoneNumberManagerReceiver;
import app.telvivex.adapter.SelectPhoneNumberAdapter;
import app.main.core.util.ActivityChecks;
import app.util.Logger;
import app.util.StringUtils;

import org.json.JSONException;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.gift.ReceiveGiftUseToSelectActivity;
import ws.cysano.im.ui.telvivex.PrivateGetAPhoneNumberActivity;
import ws.cysano.im.ui.telvivex.PrivateInterimActivity;
import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;
import ws.cysano.im.ui.telvivex.PrivateRestoreActivity;
import ws.cysano.im.ui.view.BaseActivity;
import ws.cysano.im.ui.telvivex.PrivateRenewActivity;
import ws.cysano.im.ui.telvivex.PrivateRenewDetailActivity;

public class PrivatePhoneNumberManagerActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener {
    public final String TAG = "PrivatePhoneNumberManagerActivity";

    public final int maxCount = 10;

    public ListView listView;
    public SelectPhoneNumberAdapter adapter;

    public ChoiceDialog deleteDialog;

    /**
     * Stays true until the first initData call ends; it limits the highlight search and the notice
     * to the first load.
     */
    public boolean firstLoad = true;
    /**
     * Read from the "result" extra in initViews, defaulting to true; the first-load notice is
     * shown only when it is false.
     */
    public boolean showResult = false;

    public final int giftRequestCode = 7;
    public final int renewRequestCode = 8;
    public final int selectRequestCode = 9;

    /**
     * Set by showDeleteDialog and read by DeleteListener, so the reused dialog always deletes the
     * number from the most recent long press.
     */
    public String calleeNumber;
    /**
     * Reset to zero and recounted on each initData call. It counts stored rows kept with a
     * positive expireTime plus cached rows with status 4 or 0; failed rows and in-app or gift rows
     * are not counted.
     */
    public int failureCount = 0;
    /**
     * Set by chooseRenewFlow when no coupons are available, just before the reselect screen opens.
     */
    public boolean couponUsed = false;

    public static boolean isCouponUsed(PrivatePhoneNumberManagerActivity activity) {
        return activity.couponUsed;
    }

    public static void reloadData(PrivatePhoneNumberManagerActivity activity) {
        activity.initData();
    }

    public static int getFailureCount(PrivatePhoneNumberManagerActivity activity) {
        return activity.failureCount;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 equals RESULT_OK; any other result leaves the list as it is.
        switch (requestCode) {
            case giftRequestCode:
                if (resultCode == -1) {
                    initData();
                }
                break;
            case renewRequestCode:
                if (resultCode == -1) {
                    initData();
                }
                break;
            case selectRequestCode:
                if (resultCode == -1) {
                    // A successful reselect closes this screen rather than reloading it.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent to whichever screen started this one, then
        // closes.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back_rl:
                onBackPressed();
                break;
            case R.id.common_title_right_tv_rl:
                Intent i = new Intent(this, PrivateRestoreActivity.class);
                i.putExtra("tag", 25);
                startActivity(i);
                break;
            case R.id.manager_add_btn:
                // ActivityChecks decides whether adding is blocked; when it is, the click does
                // nothing.
                if (ActivityChecks.isDisabled(this)) {
                  return;
                }
                Intent intent = new Intent();
                intent.setClass(PrivatePhoneNumberManagerActivity.this, PrivateGetAPhoneNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.invalid_phone_number_tv:
                if (adapter != null) {
                  // Hands the rows currently shown to the cache before opening the invalid-numbers
                  // screen; if the adapter was never created, that screen opens without the
                  // update.
                  List<PhoneBean> phoneBeans = adapter.phoneBeans;
                  TelviVexCache.getInstance().updatePhoneNumbers(phoneBeans);
                }
                startActivity(new Intent(this, PrivateInvalidPhoneNumberActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_phone_number_manager);
        setTitleText(getString(R.string.private_item_number));

        // initViews must run first: it creates listView and adapter, which registerReceivers uses
        // here and initData uses in onStart.
        initViews();
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(receiver);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PhoneBean phone = adapter.getItem(position);
        // only failed numbers can be deleted
        if (phone.status == 3) {
            showDeleteDialog(phone.phoneNumber);
        }
        // Returning true consumes the long press for every row, even rows that cannot be deleted.
        return true;
    }

    @Override
    public void onStart() {
        Logger.info(TAG, "onStart==");
        super.onStart();
        initData();
    }

    /**
     * Rebuilds the list on every onStart and after each gift, renew or delete result. Rows come
     * from in-app pay orders first, then gift plans with a positive expireTime, then the user's
     * stored numbers. Rows with status 3 (failed) are shown, for a long press to delete them. If
     * nothing is left, this screen closes itself.
     */
    public final void initData() {
        // get gift phone list
        List<PhoneBean> giftList = TelviVexTable.queryGiftCallPlanByGiftFlag(String.valueOf(AppSession.getInstance().getUserId()), 1);
        // get all
        List<PhoneBean> phonesAll = TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()));
        // Row order is fixed: in-app orders, then gift rows, then stored numbers. Example: stored
        // A (status 3), B (expireTime 0, status 0, within cache time), C (expireTime 0, status 1)
        // and D (expireTime 5) give rows A, B and D. C is dropped, and failureCount ends at 2 (B
        // and D).
        List<PhoneBean> phones = new ArrayList<PhoneBean>();

        addInAppPhoneBeans(phones);

        //  add gift with active number
        for (PhoneBean phoneBean : giftList) {
            if (phoneBean.expireTime > 0) {
                phones.add(phoneBean);
            }
        }

        failureCount = 0;
        for (PhoneBean phoneBean : phonesAll) {
            if (phoneBean.status == 3) {
                // a failed number is shown, for a long press to delete it
                phones.add(phoneBean);
                // The trade number is deleted for every failed row, even though the row itself is
                // still shown.
                TelviVexTable.deleteTradeNo(phoneBean.tradeNo);
                continue;
            }

            if (0 >= phoneBean.expireTime) {
                // phone has expired, failure activation should delete tradeNo.
                TelviVexTable.deleteTradeNo(phoneBean.tradeNo);
                boolean inCacheTime = TelviVexCache.getInstance().isWithinCacheDuration(phoneBean);
                // A cached row is kept only if it is within the cache duration and has status 4 or
                // 0; any other expired row is logged and left out.
                if (inCacheTime && ((phoneBean.status == 4)
                    || (phoneBean.status == 0))) {
                    // only display the activation record and activating record in the cache time
                    Logger.info(TAG, "phone expireTime = 0." + 6 + " in cache time:" + phoneBean.phoneNumber);
                    // Marks the row so the adapter can tell it apart from a live stored number.
                    phoneBean.fromCache = true;
                    phones.add(phoneBean);
                    failureCount++;
                } else {
                    Logger.info(TAG, "isCacheTime :" + inCacheTime + " " + phoneBean.cacheTime + " " +
                        TelviVexCache.getInstance().getCacheDuration() + " s:" + phoneBean.status);
                }
                continue;
            }
            // Rows with a positive expireTime that are not failed are shown and counted.
            phones.add(phoneBean);
            failureCount++;
            Logger.info(TAG, "phonesAll:" + phoneBean.phoneNumber);
        }

        Logger.info(TAG, "phones without failure num is : " + phones.size());

        if (firstLoad) {
            // Only the first row whose number matches the "phone_number" launch extra gets
            // highlight set to 0; later loads skip this search.
            String highlightNumber = getIntent().getStringExtra("phone_number");
            if (!StringUtils.isEmpty(highlightNumber)) {
                for (PhoneBean phoneBean : phones) {
                    if (highlightNumber.equals(phoneBean.phoneNumber)) {
                        phoneBean.highlight = 0;
                        break;
                    }
                }
            }
        }

        adapter.updateData(phones, "");
        // The click listener is set again after each data update.
        adapter.setOnItemClickListener(itemClickListener);

        Logger.info(TAG, "initData," + "EXTRA_FROM :" + getIntent().getStringExtra("from") + ", adapter.isEmpty(): " + adapter.isEmpty());

        if (adapter.isEmpty()) {
            // When the list is empty, the screen closes. PrivateInterimActivity is started first
            // only if it was not the screen that opened this one, so it is not launched a second
            // time.
            if (!"PrivateInterimActivity".equals(getIntent().getStringExtra("from"))) {
                boolean hasActive = TelviVexTable.hasActiveNumber(String.valueOf(AppSession.getInstance().getUserId()));
                Logger.info(TAG, "initData,11111111111111, hasNumber:" + hasActive);
                startActivity(new Intent(this, PrivateInterimActivity.class));
            }
            finish();
        } else if (firstLoad && !showResult) {
            ActivityChecks.showNotice(this);
        }
        firstLoad = false;
    }

    public final void registerReceivers() {
        // The long-press listener is attached here, next to the receiver, so both are in place
        // from onCreate.
        listView.setOnItemLongClickListener(this);
        // The receiver listens for three actions: GET_MY_PRIVATE_NUMBERS,
        // GET_PRIVATE_NUMBER_PACKAGE_DETAILS and RESELECT_PHONE_NUMBER.
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.GET_MY_PRIVATE_NUMBERS");
        filter.addAction("ws.cysano.im.model.constant.GET_PRIVATE_NUMBER_PACKAGE_DETAILS");
        filter.addAction("ws.cysano.im.model.constant.RESELECT_PHONE_NUMBER");
        registerReceiver(receiver, filter);
    }

    public final void initViews() {
        listView = ((ListView) findViewById(R.id.lv_phone));
        View restoreBtn = findViewById(R.id.common_title_right_tv_rl);
        // The right-hand title button is made visible and labelled as Restore; its click opens
        // PrivateRestoreActivity.
        restoreBtn.setVisibility(View.VISIBLE);
        TextView restoreBtnTv = ((TextView) findViewById(R.id.common_title_right_tv));
        restoreBtnTv.setText(R.string.Key_Restore);
        adapter = new SelectPhoneNumberAdapter(this);
        listView.setAdapter(adapter);
        showResult = getIntent().getBooleanExtra("result", true);
    }

    public static void onRenewClick(PrivatePhoneNumberManagerActivity activity, PhoneBean phoneBean) {
        activity.renewPhoneNumber(phoneBean);
    }

    public static void openOrderInfo(PrivatePhoneNumberManagerActivity activity, PhoneBean phoneBean) {
        activity.startOrderInfoActivity(phoneBean);
    }

    public final void startOrderInfoActivity(PhoneBean phoneBean) {
        final Intent intent = new Intent(PrivatePhoneNumberManagerActivity.this, PrivateOrderInfoActivity.class);

        // The extras isNormal, phoneNumber and orderPrice are always sent with fixed values (false
        // and two empty strings).
        intent.putExtra("isNormal", false);
        intent.putExtra("phoneNumber", "");
        intent.putExtra("packageName", phoneBean.packageName);
        intent.putExtra("orderPrice", "");

        // For status 2, the receipt and time come from the stored Callplan, or are empty strings
        // if no plan is found. If callPlanId is 0, neither extra is put at all. Every other status
        // sends the bean's own receipt, time, proof and payload.
        if (2 == phoneBean.status) {
            if (0 != phoneBean.callPlanId) {
                Callplan callplan = TelviVexTable.getCallplanByPlanId(phoneBean.callPlanId);
                if (null != callplan) {
                    intent.putExtra("orderReceipt", callplan.subscriptionReceipt);
                    intent.putExtra("transTime", callplan.startTime);
                } else {
                    intent.putExtra("orderReceipt", "");
                    intent.putExtra("transTime", "");
                }
            }
        } else {
            intent.putExtra("orderReceipt", phoneBean.orderReceipt);
            intent.putExtra("transTime", phoneBean.transTime);
            intent.putExtra("proof", phoneBean.proof);
            intent.putExtra("developerPayload", phoneBean.developerPayload);
        }
        intent.putExtra("productId", phoneBean.productId);
        intent.putExtra("phoneBean", phoneBean);
        startActivity(intent);
    }

    /**
     * Returns true when the gift selector was opened and false when the reselect screen was opened
     * instead; see chooseRenewFlow.
     */
    public static boolean handleGiftResult(PrivatePhoneNumberManagerActivity activity, PhoneBean phoneBean, int couponNum) {
        return activity.chooseRenewFlow(phoneBean, couponNum);
    }

  public final void renewPhoneNumber(PhoneBean phoneBean) {
    if (phoneBean == null) {
      return;
    }
    Analytics.logEvent("phone_number", "renew_click");
    CodeBean codeBean = new CodeBean();
    codeBean.phoneType = phoneBean.payType;
    codeBean.phoneNumber = phoneBean.phoneNumber;
    codeBean.countryCode = phoneBean.countryCode;
    codeBean.areaCode = phoneBean.areaCode;
    codeBean.isPrettyNumber = phoneBean.isPrettyNumber;
    // A stored call plan whose product is a group id goes through RenewFlowHelper. No plan, or a
    // plan with any other product, opens PrivateRenewActivity.
    Callplan callplan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), phoneBean.phoneNumber);
    if (callplan == null) {
      openRenewActivity(phoneBean, codeBean);
    } else if (AndroidPaySubsManager.isGroupId(callplan.productId)) {
      Intent intent = new Intent();
      intent.putExtra("phone_number", phoneBean.phoneNumber);
      intent.putExtra("code_bean", codeBean);
      RenewFlowHelper.startRenew(this, codeBean, phoneBean.phoneNumber, intent);
    } else {
      openRenewActivity(phoneBean, codeBean);
    }
  }

  public final void openRenewActivity(PhoneBean phoneBean, CodeBean codeBean) {
    Intent intent = new Intent(this, PrivateRenewActivity.class);
    intent.putExtra("phone_number", phoneBean.phoneNumber);
    intent.putExtra("code_bean", codeBean);
    // The call plan is queried again here and attached through PrivateRenewDetailActivity.putPlan;
    // the query can return null when renewPhoneNumber found no plan.
    PrivateRenewDetailActivity.putPlan(intent, TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), phoneBean.phoneNumber), this);
    startActivityForResult(intent, renewRequestCode);
  }

  public final boolean chooseRenewFlow(PhoneBean phoneBean, int couponNum) {
    // With one or more coupons, the gift selector opens. With zero or fewer, couponUsed is set and
    // the reselect screen opens with coupon id "100000".
    if (couponNum > 0) {
      openGiftSelect(phoneBean);
      return true;
    }
    couponUsed = true;
    openSelectPhoneNumber(phoneBean, "100000");
    return false;
  }

  public final void openGiftSelect(PhoneBean phoneBean) {
    Intent intent = new Intent(this, ReceiveGiftUseToSelectActivity.class);
    // Widens the int callPlanId to a long through a string round trip.
    intent.putExtra("giftplanId", Long.parseLong("" + phoneBean.callPlanId));
    intent.putExtra("productId", phoneBean.productId);
    intent.putExtra("packageName", phoneBean.packageName);
    // This activity's own launch extras are copied into the outgoing intent after the three
    // explicit extras.
    intent.putExtras(getIntent());
    startActivityForResult(intent, giftRequestCode);
  }

    public final void openSelectPhoneNumber(PhoneBean phoneBean, String couponId) {
        int renewPhoneNumberInex = phoneBean.callPlanId;
        String productId = phoneBean.productId;
        Intent intent = new Intent(this, PrivateSelectPhoneNumberActivity.class);
        intent.putExtra("coupon", couponId);
        intent.putExtra("callPlanId", renewPhoneNumberInex);
        intent.putExtras(getIntent());
        // productId must be non-null, since equals is called on it. The four listed product ids
        // set the pretty-number flag to "prettyNumber"; any other id sets it to an empty string.
        if (productId.equals("CM_AND_IAP_CALLINGPLAN_11") ||
            productId.equals("CM_AND_IAP_CALLINGPLAN_06") ||
            productId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06") ||
            productId.equals("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE")) {
            intent.putExtra("gift_show_pretty_number", "prettyNumber");
        } else {
            intent.putExtra("gift_show_pretty_number", "");
        }
        startActivityForResult(intent, selectRequestCode);
    }

    public final void addInAppPhoneBeans(List<PhoneBean> phones) {
        ArrayList<PayOrder> payOrders = PayOrderManager.getPayOrders(PrivatePhoneNumberManagerActivity.this);
        // A null or empty order list adds no rows.
        if ((payOrders != null) && (!payOrders.isEmpty())) {
            for (PayOrder payOrder : payOrders) {
                try {
                    // Orders whose product is a group id are skipped, so only the remaining orders
                    // become rows.
                    if (AndroidPaySubsManager.isGroupId(payOrder.productId)) {
                        continue;
                    }
                    // Building the purchase parses the stored purchase data. A JSONException skips
                    // only that order, and the loop goes on with the next one.
                    BillingPurchase billingPurchase = new BillingPurchase("inapp", payOrder.purchaseData, payOrder.signature);
                    PhoneBean phoneBean = new PhoneBean();
                    phoneBean.productId = payOrder.productId;
                    phoneBean.orderReceipt = billingPurchase.getOrderId();
                    phoneBean.transTime = billingPurchase.getPurchaseTime();
                    // Order statuses 96125487, 12 and 4 map to row statuses 9, 10 and 11; any
                    // other order status leaves the new bean's default status.
                    if (96125487 == payOrder.status) {
                        phoneBean.status = 9;
                    } else if (12 == payOrder.status) {
                        phoneBean.status = 10;
                    } else if (4 == payOrder.status) {
                        phoneBean.status = 11;
                    }
                    // A fixed expireTime of 1 gives in-app rows a positive expiry, the same test
                    // gift rows must pass.
                    phoneBean.expireTime = 1;
                    // The trade number is stored as the developer payload and the signature as the
                    // proof; startOrderInfoActivity later sends both on.
                    phoneBean.developerPayload = payOrder.tradeNo;
                    phoneBean.proof = payOrder.signature;
                    phones.add(phoneBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void showDeleteDialog(String calleeNumber) {
        this.calleeNumber = calleeNumber;
        // The dialog is built once and reused; only calleeNumber changes between long presses.
        if (deleteDialog == null) {
            deleteDialog = new ChoiceDialog(this, new DeleteListener());
            deleteDialog.setItems(getResources().getStringArray(R.array.password_delete));
            deleteDialog.setTitle(R.string.private_dialog_title_delete_order);
        }
        deleteDialog.show();
    }

    /**
     * Handles the delete dialog's choice. Only the first item of the password_delete array deletes
     * the number.
     */
    private class DeleteListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                Logger.info(TAG, " DeleteListener == callee:" + calleeNumber);
                if (TelviVexTable.deletePhoneNumber(String.valueOf(AppSession.getInstance().getUserId()), calleeNumber)) {
                    // The list reloads only when the table reports a successful delete. If that
                    // leaves the list empty, initData closes the screen.
                    initData();
                }
            }
        }
    }

    /**
     * Created with this activity when the instance is constructed, before onCreate; registered in
     * registerReceivers and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver = new PhoneNumberManagerReceiver(this);
    /**
     * Attached to the adapter again on every initData call.
     */
    public View.OnClickListener itemClickListener = new PhoneNumberManagerClickListener(this);
}
