/*
 * Runs a store purchase of a plan, premium feature or vault product and carries it through order
 * creation, verification, consumption and delivery with the billing server, keeping a local order
 * record so that an interrupted purchase can be resumed. onCreate reads the launch extras,
 * registers a receiver for the create-order, verify and deliver broadcast actions, then starts the
 * billing helper with a setup handler. Handler objects are built with a reference to this
 * activity, and the public fields and methods hold the state and steps of the flow they work with.
 * purchaseTag picks the product family and isSubs picks subscription or one-time calls.
 * currentPurchase must be set before a consume or deliver step runs. AppSession flags such as
 * deliverPending and purchaseInProgress are shared with code outside this activity.
 */
package ws.cysano.im.ui.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.NamedEventAnalytics;
import app.analytics.EventTracker;
import app.im.core.ui.handlers.sound.config.FeatureFlags;
import app.telvivex.db.PayOrderManager;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.billing.BillingHelper;
import app.billing.BillingInventory;
import app.billing.BillingPurchase;
import app.billing.BillingResult;
import app.client.core.service.product.ProductInfo;
import lib.app.core.model.billing.PurchaseRequests;
import app.payment.PayOrder;
import app.client.core.model.message.content.DeliverRequest;
import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;
import app.pay.callback.CloseClickListener;
import app.pay.callback.ConsumeFinishedHandler;
import app.pay.callback.InventoryQueryHandler;
import app.pay.callback.PayCreateOrderReceiver;
import app.pay.callback.PurchaseFinishedHandler;
import app.pay.callback.SetupFinishedHandler;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.main.core.util.ActivityChecks;
import app.util.Logger;
import lib.app.core.util.RestoreRequest;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;
import ws.cysano.im.ui.telvivex.PrivatePackageDetailsActivity;
import ws.cysano.im.ui.telvivex.PrivateRestoreActivity;

/**
 * Runs a Google Play purchase or subscription for a plan and reports it to the billing server.
 */
public class AndroidPayMainActivity extends BasePrivateActivity {

    /**
     * Starts empty and is replaced by the "receiver_user_id" extra; when it is empty, the plan
     * branch of onPurchaseSuccess may run the activity check on a restore.
     */
    public String receiverUserId = "";
    /**
     * Read from the "isSubs" extra only for tags 2, 3, 5 and 29 to 33, so every other tag always
     * takes the one-time purchase calls.
     */
    public boolean isSubs = false;
    /**
     * Set only when the "code_bean" extra is present, so it stays null otherwise and is passed on
     * as null to the create-order request builders.
     */
    public CodeBean codeBean;
    /**
     * Taken from the session user in readIntentExtras and sent as a decimal string in every
     * request built here.
     */
    public long userId = 0L;

    /**
     * When true and no saved order exists, checkPurchaseHistory starts the upgrade flow instead of
     * creating a new order.
     */
    public boolean isSubsUpgrade = false;	// set to true when upgrade current plan
    /**
     * Filled only for renewing subscriptions; an absent "originalCallplanId" extra becomes the
     * string "0" because the int default is 0.
     */
    public String originalPlanId;
    public String originalPlanName;
    /**
     * Used both as the product id of the owned purchase to upgrade from and as the single old
     * product id passed to the upgrade flow.
     */
    public String originalPMId;
    /**
     * Passed back to the caller in showPurchaseError's result intent.
     */
    public boolean showSubsBuyAgainDialog = false;

    /**
     * Each SKU constant is stored in lower case, the same form planId is converted to before it is
     * used as a product id, so equality checks in onPurchaseSuccess match the store's lower-case
     * ids.
     */
    public static final String SKU_PREMIUM_FEATURES_EXT   = "CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT".toLowerCase();
    public static final String SKU_NEW_CALLINGPLAN_01     = "CM_AND_IAP_NEW_CALLINGPLAN_01".toLowerCase();
    public static final String SKU_CALLINGPLAN_06         = "CM_AND_IAP_CALLINGPLAN_06".toLowerCase();
    public static final String SKU_NEW_CALLINGPLAN_06     = "CM_AND_IAP_NEW_CALLINGPLAN_06".toLowerCase();
    public static final String SKU_CALLINGPLAN_11         = "CM_AND_IAP_CALLINGPLAN_11".toLowerCase();
    public static final String SKU_NEW_CALLINGPLAN_01_UPGRADE = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE".toLowerCase();
    public static final String SKU_NEW_CALLINGPLAN_06_UPGRADE = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE".toLowerCase();
    public static final String SKU_NEW_CALLINGPLAN_01_UPGRADE_00 = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00".toLowerCase();
    public static final String SKU_CALLINGPLAN_06_00      = "CM_AND_IAP_CALLINGPLAN_06_00".toLowerCase();
    public static final String SKU_NEW_CALLINGPLAN_06_UPGRADE_00 = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00".toLowerCase();
    public static final String SKU_CALLINGPLAN_11_00      = "CM_AND_IAP_CALLINGPLAN_11_00".toLowerCase();
    public static final String SKU_NEWCALLINGPLAN_04     = "CM_AND_NEWCALLINGPLAN_04".toLowerCase();
    public static final String SKU_NEWCALLINGPLAN_03     = "CM_AND_NEWCALLINGPLAN_03".toLowerCase();
    public static final String SKU_NEWCALLINGPLAN_02     = "CM_AND_NEWCALLINGPLAN_02".toLowerCase();
    public static final String SKU_NEWCALLINGPLAN_01     = "CM_AND_NEWCALLINGPLAN_01".toLowerCase();
    // for vault
    public static final String SKU_BASIC_VAULT            = "CM_AND_IAP_BASIC_VAULT".toLowerCase();
    /**
     * The three vault SKUs share one branch in onPurchaseSuccess, which only saves the order
     * record.
     */
    public static final String SKU_PREMIUM_VAULT          = "CM_AND_IAP_PREMIUM_VAULT".toLowerCase();
    public static final String SKU_SUPER_VAULT            = "CM_AND_IAP_SUPER_VAULT".toLowerCase();

    // group SKUs
    public static final String GROUP_SKU_NEW_CALLINGPLAN_01_UPGRADE_01       = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_01".toLowerCase();
    /**
     * onPurchaseSuccess matches group products by prefix strings rather than by these constants,
     * so a new group SKU with one of those prefixes is accepted without being listed here.
     */
    public static final String GROUP_SKU_NEW_CALLINGPLAN_01_UPGRADE_02       = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_02".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_01_UPGRADE_03      = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_03".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_01_UPGRADE_04      = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_04".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_01_UPGRADE_05      = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_05".toLowerCase();

    public static final String GROUP_SKU_CALLINGPLAN_06_01                  = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_06_01".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_06_02                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_06_02".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_06_03                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_06_03".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_06_04                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_06_04".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_06_05                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_06_05".toLowerCase();

    /**
     * The literal is already lower case, so the toLowerCase call leaves it unchanged.
     */
    public static final String GROUP_SKU_NEW_CALLINGPLAN_06_UPGRADE_01       = "ar_group_cm_and_iap_new_callingplan_06_upgrade_01".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_06_UPGRADE_02     = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_02".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_06_UPGRADE_03     = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_03".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_06_UPGRADE_04     = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_04".toLowerCase();
    public static final String GROUP_SKU_NEW_CALLINGPLAN_06_UPGRADE_05     = "AR_GROUP_CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_05".toLowerCase();

    /**
     * Already lower case, like the first 06 upgrade group SKU above.
     */
    public static final String GROUP_SKU_CALLINGPLAN_11_01                  = "ar_group_cm_and_iap_callingplan_11_01".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_11_02                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_11_02".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_11_03                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_11_03".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_11_04                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_11_04".toLowerCase();
    public static final String GROUP_SKU_CALLINGPLAN_11_05                 = "AR_GROUP_CM_AND_IAP_CALLINGPLAN_11_05".toLowerCase();

    /**
     * Created in onCreate and set to null in onDestroy after dispose; onActivityResult and
     * queryInventory return early once it is null.
     */
    public BillingHelper iabHelper;

    /**
     * Set by routePendingPayload when a purchase flow is launched; reportPurchaseFailed sends
     * nothing while it is still empty.
     */
    public String pendingPayload = "";
    /**
     * The store purchase the next consume or deliver step works on; queryInventory consumes it,
     * deliverPurchase and onDestroy deliver it, and onPremiumUpgrade reads its SKU.
     */
    public BillingPurchase currentPurchase;

    /**
     * Product id from the launch extras, lower-cased before every store call and used as the key
     * for the local order records.
     */
    public String planId;
    public String packageName;
    public String subsPlanId;
    public boolean isRenew;
    public String price;
    /**
     * Copied from the "orderAction" extra for use by the handler objects.
     */
    public String orderAction;

    /**
     * Chooses which extras are read and which create-order request is built: 16 and 21 for one
     * group, 2, 3, 5 and 29 to 33 for the other.
     */
    public int purchaseTag;

    /**
     * Set when no owned purchase needs resuming; onDestroy delivers a pending order and
     * finishVerifySubs sets a result only when it is true.
     */
    public boolean isNormalBuy = false;

    public Jucore jucore = null;
    public IClientInstance clientInstance = null;

    /**
     * True from onCreate until the end of onDestroy, giving other code a static way to see whether
     * this screen is alive.
     */
    public static boolean sActive = false;

    /**
     * Registered in onCreate for three broadcast actions and unregistered in onDestroy, so it
     * receives only while the activity exists.
     */
    public BroadcastReceiver createOrderReceiver = new PayCreateOrderReceiver(this);

    public BillingHelper.QueryInventoryFinishedListener purchaseListener = new InventoryQueryHandler(this);

    /**
     * Given as the finish listener to the purchase, subscription and upgrade flows, all launched
     * with request code 10001.
     */
    public BillingHelper.PurchaseFinishedListener consumeListener = new PurchaseFinishedHandler(this);

    /**
     * Given to consumeAsync by queryInventory.
     */
    public BillingHelper.ConsumeFinishedListener inventoryListener = new ConsumeFinishedHandler(this);

    /**
     * Reads the launch intent into fields, once, before the billing helper starts setup. Tag 16
     * reads only the common extras; tags 2, 3, 5 and 29 to 33 read the package, renew,
     * subscription, code bean and upgrade extras; tag 21 reads only packageName. Example: tag 30
     * with isSubs true and is_renew true also loads the original plan id, name and product id.
     */
    private void readIntentExtras() {
        jucore = Jucore.getInstance();
        clientInstance = jucore.getClientInstance();
        userId = AppSession.getInstance().getUserInfo().userId;

        Intent intent = getIntent();
        purchaseTag = intent.getIntExtra("tag", 0);
        // The tag is also copied to the session so code outside this activity can read it.
        AppSession.getInstance().purchaseTag = purchaseTag;

        planId = intent.getStringExtra("planId");
        receiverUserId = intent.getStringExtra("receiver_user_id");

        price = intent.getStringExtra("price");
        orderAction = intent.getStringExtra("orderAction");

        if (16 != purchaseTag) {
            if (3 == purchaseTag
                    || 5 == purchaseTag
                    || 2 == purchaseTag
                    || isSubsTag(purchaseTag)) {
                packageName = intent.getStringExtra("packageName");
                isRenew = intent.getBooleanExtra("is_renew", false);
                isSubs = intent.getBooleanExtra("isSubs", false);

                // The extra is checked first so that codeBean keeps its null default when the
                // caller sends none.
                if (null != intent.getParcelableExtra("code_bean")) {
                    codeBean = (CodeBean) intent.getParcelableExtra("code_bean");
                }
                subsPlanId = intent.getStringExtra("subsPId");

                // upgrade: extra parameters of the current plan
                if (isRenew && isSubs) {
                    originalPlanId = String.valueOf(intent.getIntExtra("originalCallplanId", 0));
                    originalPlanName = intent.getStringExtra("originalPlanName");
                    originalPMId = intent.getStringExtra("originalPMId");
                }

                isSubsUpgrade = intent.getBooleanExtra("subsUpgradeCurrentPlan", false);
                showSubsBuyAgainDialog = intent.getBooleanExtra("showSubsBuyAgainDialog", false);

            } else if (21 == purchaseTag) {
                packageName = intent.getStringExtra("packageName");
            }
        }
    }

    /**
     * The three actions match the create-order, verify and deliver steps, whose server replies
     * arrive as broadcasts while the activity is alive.
     */
    private void registerCreateOrderReceiver() {
        IntentFilter filter = new IntentFilter("ws.cysano.im.model.constant.ACTION_ANDROID_PAY_CREATE_ORDER");
        filter.addAction("ws.cysano.im.model.constant.ACTION_ANDROID_PAY_VERIFY_PURCHASE_DATA");
        filter.addAction("ws.cysano.im.model.constant.ACTION_ANDROID_PAY_DELIVER");
        registerReceiver(createOrderReceiver, filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_android_pay_main);

        // Set first so the flag is already true while the rest of setup runs.
        sActive = true;

        // Base64-encoded RSA public key for the billing service, chosen by app package
        String publicKey = "";
        // The first package prefix that matches picks the key, so the more specific
        // "ws.cysano.privatecall" is tested before the wider "ws.cysano.im".
        String thePkgName = getPackageName();

        if (thePkgName.startsWith("ws.cysano.privatecall")) {
            publicKey = "YOUR_PLAY_PUBLIC_KEY_1";
        } else if (thePkgName.startsWith("ws.cysano.im")) {
            publicKey = "YOUR_PLAY_PUBLIC_KEY_2";
        } else if (thePkgName.startsWith("ws.cysano.cmn")) {
            publicKey = "YOUR_PLAY_PUBLIC_KEY_3";
        } else if (thePkgName.startsWith("ws.cysano.test")) {
            publicKey = "YOUR_PLAY_PUBLIC_KEY_4";
        } else if (thePkgName.startsWith("ws.cysano.sentry")) {
            publicKey = "YOUR_PLAY_PUBLIC_KEY_5";
        } else if(thePkgName.startsWith("ws.cysano.safetex")) {
            publicKey = "YOUR_PLAY_PUBLIC_KEY_6";
        }

        Log.d("AndroidPayMainActivity", "Creating IAB helper.");
        iabHelper = new BillingHelper(this, publicKey);
        iabHelper.setDebugLogging(true);

        Log.d("AndroidPayMainActivity", "Starting setup.");

        // The extras and the receiver are in place before setup starts, so the handlers reached
        // after setup already find planId, purchaseTag and isSubs filled and the server replies
        // already have a receiver.
        readIntentExtras();
        registerCreateOrderReceiver();

        // The loading indicator stays up until an error path, the warning dialog or a handler
        // hides it.
        showLoading();
        try {
            // A setup failure that throws is logged and closes the screen; the receiver is already
            // registered and is released by onDestroy.
            iabHelper.startSetup(new SetupFinishedHandler(this));
        } catch (Exception e) {
            Logger.error("AndroidPayMainActivity", "e: " + e.getLocalizedMessage());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("AndroidPayMainActivity", "Destroying helper.");
        // Disposing before the pending delivery below does not matter, since delivery goes through
        // clientInstance and not through the helper.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }

        unregisterReceiver(createOrderReceiver);
        // deliver if any pending purchase
        if (isNormalBuy && null != currentPurchase
                && !AppSession.getInstance().deliverPending) {
            PayOrder theOrder = PayOrderManager.queryByProductId(this, planId, currentPurchase.getDeveloperPayload());
            if (null != theOrder) {
                if (10 == theOrder.status
                        || 11 == theOrder.status) {
                    Logger.error("AndroidPayMainActivity", "deliver in onDestory");
                    deliverSavedPurchase(theOrder);
                }
            }
        }
        // Cleared last so the flag stays true while the pending delivery above is started.
        sActive = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AndroidPayMainActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy the helper is null and the result is dropped, without being passed to
        // the superclass.
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("AndroidPayMainActivity", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Lets the handler objects toggle the loading indicator with one boolean.
     */
    public void setLoadingState(boolean state) {
        if (state) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public boolean acceptPurchase(BillingPurchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Consumes currentPurchase and reports to inventoryListener, so callers set currentPurchase
     * first; every caller in this class does so on the line before.
     */
    public final void queryInventory(String payload) {
        if (iabHelper == null) return;
        iabHelper.consumeAsync(currentPurchase, inventoryListener);
    }

    /**
     * Keeps the payload for reportPurchaseFailed, then launches the store flow. Tags 16, 21, 2, 3,
     * 5 and 29 to 33 all launch the same way; any other tag stores the payload and launches
     * nothing.
     */
    public final void routePendingPayload(String payload) {
        this.pendingPayload = payload;

        if (16 == purchaseTag || 21 == purchaseTag) {
            launchPhoneNumberBuy(payload);
        } else if (3 == purchaseTag || 5 == purchaseTag || 2 == purchaseTag || isSubsTag(purchaseTag)) {
            launchPhoneNumberBuy(payload);
        }
    }

    /**
     * Consumes only for tags 16, 2, 3, 5 and 21; for tags 29 to 33 and any other tag the call does
     * nothing.
     */
    public final void queryInventoryForTag(String payload) {
        if (16 == purchaseTag) {
            queryInventory(payload);
        } else if (3 == purchaseTag
                || 5 == purchaseTag
                || 2 == purchaseTag) {
            queryInventory(payload);
        } else if (21 == purchaseTag) {
            queryInventory(payload);
        }

    }

    // Show error
    public void showPurchaseError(String message) {
        // The caller still gets RESULT_OK on this error path, with the buy-again flag in the
        // intent, and the screen closes.
        Logger.error("AndroidPayMainActivity", "**** TrivialDrive Error: " + message);
        Intent theIntent = new Intent(this, PrivatePackageDetailsActivity.class);
        theIntent.putExtra("showSubsBuyAgainDialog", showSubsBuyAgainDialog);
        setResult(Activity.RESULT_OK, theIntent);
        hideLoading();

        finish();
    }

    /**
     * The warning text comes from the tag passed in, not from the message, which is only logged;
     * the screen stays open until the dialog's button is pressed.
     */
    public void showErrorAndHide(String message, int tag) {
        Logger.error("AndroidPayMainActivity", "**** TrivialDrive Error: " + message);
        showWarningDialog("Error: " + message, tag);

        hideLoading();
    }

    public final void reportPurchaseResult(boolean isSuccess) {
        // Only plan ids recognised by CallingPlanUtils are counted; a success sends a per-plan
        // event and a total event, a failure sends one per-plan event.
        if (CallingPlanUtils.isAnyPlanId(planId)) {
            if (isSuccess) {
                Analytics.track("purchase_number",
                        "mc_pay_purchase_ok", planId);
                Analytics.track("purchase_number",
                        "mc_pay_total_ok");
            } else {
                Analytics.track("purchase_number",
                        "mc_pay_purchase_fail", planId);
            }
        }
    }

    /**
     * Resends a delivery from a saved order record, rebuilding the purchase from its stored data
     * and signature as an "inapp" item. Both must be non-empty, which rules out the record
     * launchPhoneNumberBuy writes with empty strings before the store flow runs.
     */
    public final void deliverSavedPurchase(PayOrder orders) {
        if (null != orders && !StringUtils.isEmpty(orders.purchaseData)
                && !StringUtils.isEmpty(orders.signature)) {
            try {
                // The trade number and plan are put in the session before the call so the code
                // handling the deliver reply can find them.
                AppSession.getInstance().savedTradeNo = orders.tradeNo;
                AppSession.getInstance().savedPlanId = planId;
                BillingPurchase purchase = new BillingPurchase("inapp", orders.purchaseData, orders.signature);
                // Set before the request goes out so onDestroy does not start the same delivery
                // again.
                AppSession.getInstance().deliverPending = true;
                String data = PurchaseRequests.buildDeliverRequest("" + userId, purchase, clientInstance);
                clientInstance.CommonRestCall(new DeliverRequest().forPlan(planId), 26, data, "/billing/gpiab/deliver", 0L);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.error("AndroidPayMainActivity", "deliver params null from last time");
        }
    }

    /**
     * Tags 1, 2, 3 and 4 pick the message; any other tag shows only the title. The OK button's
     * listener is built with this activity.
     */
    public void showWarningDialog(String content, int tag) {

        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.attach(this);
        dialog.setTitle(R.string.warning);
        if (1 == tag) {
            dialog.setMessage(R.string.pay_connect_play_store_warn);
        } else if (2 == tag) {
            dialog.setMessage(R.string.pay_server_fail);
        } else if (4 == tag) {
            dialog.setMessage(R.string.pay_fail);
        } else if (3 == tag) {
            dialog.setMessage(R.string.pay_user_cancel);
        }
        dialog.setPositiveButton(R.string.ok, new CloseClickListener(this));
        dialog.show();

        hideLoading();
    }

    public final void reportPurchaseFailed(String errMsg, BillingPurchase purchase) {
        // An empty payload means no purchase flow was launched from routePendingPayload, so there
        // is no order to report as failed.
        if (StringUtils.isEmpty(pendingPayload)) {
            return;
        }

        // group (subscription) purchases are not reported here
        if (null != purchase && AndroidPaySubsManager.isGroupId(purchase.getSku())) {
            return;
        }
        String data = PurchaseRequests.buildFailedRequest("" + userId, pendingPayload, errMsg, clientInstance);
        clientInstance.CommonRestCall(0L, 24, data, "/billing/gpiab/purchaseFailed", 0L);
    }

    /**
     * Records a finished purchase by SKU family and, when isSave is true, saves the order with the
     * purchase data, signature and status 96125487. SKUs of no family are ignored. The payload
     * stored is the verify request built by the caller, not the developer payload, which is the
     * record's key.
     */
    public final void onPurchaseSuccess(BillingPurchase purchase, String payload, boolean isRestore, boolean isSave) {
        Logger.error("AndroidPayMainActivity", "purchase successful");
        String sku = purchase.getSku();
        if (sku.equals(SKU_PREMIUM_FEATURES_EXT)) {
            // bought the premium upgrade
            Log.d("AndroidPayMainActivity", "Purchase is premium upgrade. Congratulating user.");
            // onPremiumUpgrade reads currentPurchase, not the purchase argument, so it sets the
            // flag only when the caller has already stored this purchase there, as
            // verifyPurchaseData2 does.
            onPremiumUpgrade();
            if (isSave) {
                PayOrderManager.savePayOrder(
                        purchase.getDeveloperPayload(), purchase.getOriginalJson(), purchase.getSignature(), 96125487, planId,
                        receiverUserId, payload, this);
            }

        } else if (SKU_NEW_CALLINGPLAN_01.equals(sku)
                || SKU_CALLINGPLAN_06.equals(sku)
                || SKU_NEW_CALLINGPLAN_06.equals(sku)
                || SKU_CALLINGPLAN_11.equals(sku)
                || SKU_NEWCALLINGPLAN_04.equals(sku)
                || SKU_NEWCALLINGPLAN_03.equals(sku)
                || SKU_NEWCALLINGPLAN_02.equals(sku)
                || SKU_NEWCALLINGPLAN_01.equals(sku)
                || SKU_NEW_CALLINGPLAN_01_UPGRADE.equals(sku)
                || SKU_NEW_CALLINGPLAN_06_UPGRADE.equals(sku)
                || SKU_NEW_CALLINGPLAN_01_UPGRADE_00.equals(sku)
                || SKU_CALLINGPLAN_06_00.equals(sku)
                || SKU_NEW_CALLINGPLAN_06_UPGRADE_00.equals(sku)
                || SKU_CALLINGPLAN_11_00.equals(sku)
                || sku.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                || sku.startsWith("ar_group_cm_and_iap_callingplan_06")
                || sku.startsWith("ar_group_cm_and_iap_new_callingplan_06_upgrade")
                || sku.startsWith("ar_group_cm_and_iap_callingplan_11")

                || sku.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01")
                || sku.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00")

                || sku.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")
                || sku.startsWith("ar_group_cm_and_iap_cmn_callingplan_06")
                || sku.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade")
                || sku.startsWith("ar_group_cm_and_iap_cmn_callingplan_11")

                || sku.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01")
                || "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00".equals(sku)
                || CallingPlanUtils.isPlanOrGroupId(sku)
        ) {
            // bought phone number plan
            if (StringUtils.isEmpty(receiverUserId)) {
                // The activity check runs only on a restore and only when no receiver user was
                // given.
                if (isRestore) {
                    ActivityChecks.checkActivity(String.valueOf(AppSession.getInstance().getUserId()),
                            codeBean, 0L, planId, purchase.getDeveloperPayload(),
                            5, null, 0, 5, isRenew);
                }

            }

            // The plan branch saves with the same status as the other two branches, so a later
            // checkPurchaseHistory takes its 96125487 case and verifies without saving again.
            if (isSave) {
                PayOrderManager.savePayOrder(purchase.getDeveloperPayload(), purchase.getOriginalJson(), purchase.getSignature(),
                        96125487, planId,
                        receiverUserId, payload, this);
            }

        } else if (sku.equals(SKU_BASIC_VAULT)
                || sku.equals(SKU_PREMIUM_VAULT)
                || sku.equals(SKU_SUPER_VAULT)) {
            // The vault branch has no side effect other than the optional save.
            if (isSave) {
                PayOrderManager.savePayOrder(purchase.getDeveloperPayload(), purchase.getOriginalJson(), purchase.getSignature(),
                        96125487, planId,
                        receiverUserId, payload, this);
            }
        }
    }

    // FOR SUBS upgrade
    public final void upgradeCurrentPlan(BillingPurchase billingPurchase) {
        Logger.error("AndroidPayMainActivity", "start upgrade current plan in google pay");

        String purchaseToken = billingPurchase != null ? billingPurchase.getDeveloperPayload() : "";
        ArrayList<String> oldProductIds = new ArrayList<String>();
        oldProductIds.add(originalPMId);
        if (isSubs) {
            // Request code 10001 is the one used by every purchase flow here, and onActivityResult
            // hands such results to the helper.
            iabHelper.launchUpgradeFlow(this, planId.toLowerCase(), 10001, consumeListener, purchaseToken, oldProductIds);
        }
    }

    /**
     * Reports the purchase through the subscription trade endpoint with code 12, then closes the
     * screen at once without waiting for a reply.
     */
    public final void reportSubsUpgrade2(BillingPurchase purchase, boolean isRestore, boolean isSave) {
        String sku = purchase.getSku();
        AppSession.getInstance().currentProductId = purchase.getDeveloperPayload();
        if (isSubs) {
            AppSession.getInstance().currentProductKey = sku;
        }
        // Marked as pending before the call so onDestroy does not also try to deliver.
        AppSession.getInstance().deliverPending = true;

        String api = AndroidPaySubsManager.reportSubsFailure(purchase.getDeveloperPayload(), 12, clientInstance);
        if (!StringUtils.isEmpty(api)) {
            clientInstance.CommonRestCall(0L, 39, api, "/dtpay/api/v1/trade/report", 0L);
        } else {
            Logger.error("AndroidPayMainActivity", "reportSubsUpgrade() subs url null");
        }

        finishVerifySubs();
    }

    /**
     * Sends a store purchase to the server for checking and records it locally first. The SKU is
     * upper-cased here; a subscription stores it in the session lower-cased again, a one-time buy
     * keeps the upper-case form, so "cm_and_iap_basic_vault" becomes "CM_AND_IAP_BASIC_VAULT" for
     * a one-time purchase.
     */
    public final void verifyPurchaseData2(BillingPurchase purchase, boolean isRestore, boolean isSave) {
        String sku = purchase.getSku().toUpperCase();
        AppSession.getInstance().currentProductId = purchase.getDeveloperPayload();
        if (isSubs) {
            AppSession.getInstance().currentProductKey = sku.toLowerCase();
        } else {
            AppSession.getInstance().currentProductKey = sku;
        }
        AppSession.getInstance().purchaseInProgress = true;

        // Set before onPurchaseSuccess so onPremiumUpgrade sees this purchase and later consume or
        // deliver steps have it.
        currentPurchase = purchase;

        // The verify request is built once and used both as the saved order's payload and, for
        // one-time buys, as the request body.
        String data = PurchaseRequests.buildVerifyRequest("" + userId, purchase, clientInstance);
        onPurchaseSuccess(purchase, data, isRestore, isSave);

        // A subscription is verified through the trade endpoint and the screen closes straight
        // away; a one-time purchase uses the in-app verify endpoint and keeps the screen open for
        // the reply.
        if (isSubs) {
            String api = AndroidPaySubsManager.verifySubscription(purchase.getOriginalJson(), clientInstance);
            if (!StringUtils.isEmpty(api)) {
                EventTracker.trackEvent(this, "Subs", "subs_verify", planId, 0L);
                NamedEventAnalytics.logRequest("a_pay_verify_request", planId);

                clientInstance.CommonRestCall(0L, 38, api, "/dtpay/api/v1/trade/verify", 0L);
            } else {
                EventTracker.trackEvent(this, "Subs", "subs_verify_error", planId + " :: url null", 0L);
                Logger.error("AndroidPayMainActivity", "verifyPurchaseData() subs url null");
            }

            finishVerifySubs();
        } else {
            clientInstance.CommonRestCall(new DeliverRequest().forPlan(sku),
                    22, data, "/billing/gpiab/verifyPurchaseData", 0L);
        }
    }

    /**
     * Only a normal buy sets a result, with "is_paypal" true; otherwise the caller gets whatever
     * result was last set, and the screen always closes.
     */
    public final void finishVerifySubs() {
        if(isNormalBuy) {
            Intent result = new Intent();
            result.putExtra("is_paypal", true);
            setResult(Activity.RESULT_OK, result);
        } else {
            Logger.error("AndroidPayMainActivity", "verifySubsFinish unNormalBuy");
        }

        finish();
    }

    /**
     * Delivers currentPurchase; when it is null only a log line is written, so callers set it
     * first.
     */
    public final void deliverPurchase() {
        if (null != currentPurchase) {
            // Set before the request is sent, as in deliverSavedPurchase, so onDestroy does not
            // deliver the same purchase again.
            AppSession.getInstance().deliverPending = true;
            String data = PurchaseRequests.buildDeliverRequest("" + userId, currentPurchase, clientInstance);
            clientInstance.CommonRestCall(new DeliverRequest().forPlan(planId), 23, data, "/billing/gpiab/deliver", 0L);
        } else {
            Logger.error("AndroidPayMainActivity", "deliver() verifyPurchase null");
        }
    }

    public final void launchPhoneNumberBuy(String payload) {
        Logger.error("AndroidPayMainActivity", "start buy phone number in google pay");
        // A record with status 13 and no purchase data is written before the store flow opens. If
        // the app stops mid-flow, checkPurchaseHistory later finds status 13 and verifies the
        // owned purchase as a restore.
        PayOrderManager.savePayOrder(payload, "", "", 13, planId, receiverUserId, "", this);

        if (isSubs) {
            EventTracker.trackEvent(this, "Subs", "subs_launch_google_buy", planId, 0L);
            // planId is lower-cased to match the store product ids, and the payload becomes the
            // purchase's developer payload, which later looks up this record.
            iabHelper.launchSubsPurchaseFlow(this, planId.toLowerCase(), 10001, consumeListener, payload);
        } else {
            iabHelper.launchPurchaseFlow(this, planId.toLowerCase(), 10001, consumeListener, payload);
        }
    }

    /**
     * Tracks a cancelled subscription buy, split by renewal; a one-time buy cancel is not tracked
     * here.
     */
    public final void reportBuyCancel(BillingResult result, BillingPurchase purchase) {
        String sku = null;
        if (null != purchase) {
            sku = purchase.getSku();
        }
        if (isSubs) {
            if (isRenew) {
                EventTracker.trackEvent(this, "Subs", "subs_buy_renew_cancel", planId + " :: " + result, 0L);
            } else {
                EventTracker.trackEvent(this, "Subs", "subs_buy_cancel", planId + " :: " + result, 0L);
            }
        }
    }

    /**
     * Creates a server order for planId using the store's product details, which must be in the
     * inventory under the lower-cased id. If they are missing the error is tracked and nothing is
     * sent, and the screen stays open.
     */
    public final void createOrder(BillingInventory inventory) {
        ProductInfo skuDetails = inventory.getSkuDetails(planId.toLowerCase());
        if (null != skuDetails) {
            EventTracker.trackPurchase(skuDetails.getPrice());
        } else {
            Logger.error("AndroidPayMainActivity", "createOrder() skuDetails null :" + planId);
            EventTracker.trackEvent(this, "Subs",
                    "subs_create_order_error", planId + " :: get inventroy", 0L);
            return;
        }

        // A subscription order goes to the trade create endpoint with the original plan fields for
        // upgrades and renewals; a one-time order goes to the in-app create endpoint. If the
        // subscription request cannot be built, only an error is tracked and logged.
        if (isSubs) {
            String api = AndroidPaySubsManager.buildSubscriptionRequest(String.valueOf(userId),
                    planId, skuDetails, codeBean, isRenew,
                    clientInstance, AndroidPayMainActivity.this,
                    price, originalPlanId, originalPMId, originalPlanName, subsPlanId);
            if (!StringUtils.isEmpty(api)) {
                NamedEventAnalytics.logRequest("a_pay_create_order_request", planId);
                EventTracker.trackEvent(this, "Subs", "subs_create", planId, 0L);

                clientInstance.CommonRestCall(0L, 37, api, "/dtpay/api/v1/trade/create", 0L);
            } else {
                // subscription, api null
                EventTracker.trackEvent(this, "Subs", "subs_create_order_error", planId + " :: url null", 0L);
                Logger.error("AndroidPayMainActivity", "createOrder() subs url null");
            }
        } else {
            // Tags 2, 3, 5 and 29 to 33 send the code bean, tags 16 and 21 send null in its place,
            // and for any other tag data stays empty.
            String data = "";
            if (3 == purchaseTag
                    || 5 == purchaseTag
                    || 2 == purchaseTag
                    || isSubsTag(purchaseTag)) {
                data = PurchaseRequests.buildCreateOrderRequest("" + userId, planId, skuDetails, codeBean, isRenew, clientInstance);
                NamedEventAnalytics.logRequest("a_pay_create_order_request_onetime", planId);
            } else if ((16 == purchaseTag
                    || 21 == purchaseTag)) {
                data = PurchaseRequests.buildCreateOrderRequest("" + userId, planId, skuDetails, null, isRenew, clientInstance);
            }
            clientInstance.CommonRestCall(0L, 21, data, "/billing/gpiab/createOrder", 0L);
        }
    }

    /**
     * Continues a phone number purchase according to the state stored in the purchase table,
     * or starts a new order when there is no pending purchase.
     */
    public final void checkPurchaseHistory(List<PayOrder> payOrders, BillingInventory inventory, String productId) {

        // A null productId fails here; the inventory is searched by the lower-cased id, matching
        // the SKU constants.
        BillingPurchase purchase = inventory.getPurchase(productId.toLowerCase());
        // an owned subscription that no longer renews is bought again
        boolean isNormal = purchase == null
                || (purchase.getItemType().equals("subs") && !purchase.isAutoRenewing());

        // The normal path first looks for a saved order of type 11 for this plan and resends it;
        // only when none exists does it upgrade or create a new order.
        if (isNormal) {
            Logger.error("AndroidPayMainActivity", "Normal flow.PhoneNumber");
            isNormalBuy = true;
            PayOrder theOrder = PayOrderManager.queryByType(this, planId, 11);
            if (null == theOrder) {
                if (isSubsUpgrade) {
                    upgradeCurrentPlan(inventory.getPurchase(originalPMId));
                } else {
                    createOrder(inventory);
                }
            } else {
                deliverSavedPurchase(theOrder);
            }
        } else {
            // The owned purchase's developer payload is the key written by launchPhoneNumberBuy,
            // so the saved record is found by it.
            PayOrder theOrder = PayOrderManager.queryByProductId(this, planId, purchase.getDeveloperPayload());
            String receiver = TelviVexTable.queryPhoneNumberByTradeNo(String.valueOf(AppSession.getInstance().getUserId()),
                    -1L, planId, purchase.getDeveloperPayload(), 5);

            if (isSubs) {
                EventTracker.trackEvent(this, "Subs", "subs_check_purchase_history",
                        planId + " :: " + (null == theOrder ? "no receipt" : "have receipt"), 0L);
            }

            // With no local record the owned purchase is verified and saved; both receiver
            // outcomes call the same verification.
            if (null == theOrder) {
                Logger.error("AndroidPayMainActivity", "purchase table no records and  VERIFY productId = "
                        + productId);
                if (StringUtils.isEmpty(receiver)) {
                    Logger.error("AndroidPayMainActivity", "purchase table no records .noNumber.PhoneNumber");
                    verifyPurchaseData2(purchase, false, true);
                } else {
                    verifyPurchaseData2(purchase, false, true);
                }
            } else {
                int status = theOrder.status;
                Logger.error("AndroidPayMainActivity", "purchase table has records and  productId = "
                        + productId + " , status = " + status);
                // Statuses 0, 4, 10 and 12 consume the purchase for a non-group product, 11
                // delivers it and closes the screen, 13 verifies it as a restore with saving, and
                // 96125487 verifies it without saving. Any other status, and any group product in
                // the consume or deliver cases, does nothing. Example: status 10 for a tag 3
                // product sets currentPurchase and consumes it through queryInventory.
                switch (status) {
                    case 0:
                        if (!AndroidPaySubsManager.isGroupId(theOrder.productId)) {
                            currentPurchase = purchase;
                            queryInventoryForTag(purchase.getDeveloperPayload());
                        }
                        break;
                    case 4:
                        if (!AndroidPaySubsManager.isGroupId(theOrder.productId)) {
                            currentPurchase = purchase;
                            queryInventoryForTag(purchase.getDeveloperPayload());
                        }
                        break;
                    case 10:
                        if (!AndroidPaySubsManager.isGroupId(theOrder.productId)) {
                            currentPurchase = purchase;
                            queryInventoryForTag(purchase.getDeveloperPayload());
                        }
                        break;
                    case 11:
                        if (!AndroidPaySubsManager.isGroupId(theOrder.productId)) {
                            currentPurchase = purchase;
                            deliverPurchase();
                            finish();
                        }
                        break;
                    case 12:
                        if (!AndroidPaySubsManager.isGroupId(theOrder.productId)) {
                            currentPurchase = purchase;
                            queryInventoryForTag(purchase.getDeveloperPayload());
                        }
                        break;
                    // Group products are not excluded here, so a status 13 record always leads to
                    // verification.
                    case 13:
                        verifyPurchaseData2(purchase, true, true);
                        break;
                    // Saving is skipped because this status is the one onPurchaseSuccess writes,
                    // so the record already exists.
                    case 96125487:
                        if (StringUtils.isEmpty(receiver)) {
                            verifyPurchaseData2(purchase, false, false);
                        } else {
                            verifyPurchaseData2(purchase, false, false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Continues a premium feature purchase according to the state stored in the purchase table.
     * @param inventory
     * @param productId
     */
    public final void handlePremiumFeature(BillingInventory inventory, String productId) {
        // Unlike checkPurchaseHistory, the normal path creates a new order straight away without
        // looking for a saved order to resend.
        BillingPurchase purchase = inventory.getPurchase(productId.toLowerCase());
        if (null == purchase) {
            Logger.error("AndroidPayMainActivity", "Normal flow.PremiumFeature");
            isNormalBuy = true;
            createOrder(inventory);
        } else {
            PayOrder theOrder = PayOrderManager.queryByProductId(this, planId, purchase.getDeveloperPayload());
            if (null == theOrder) {
                Logger.error("AndroidPayMainActivity", "unNormal flow.PremiumFeature");

                // An owned purchase with no developer payload cannot be matched to a record, so it
                // is consumed; one with a payload is verified and saved.
                if (StringUtils.isEmpty(purchase.getDeveloperPayload())) {
                    Logger.error("AndroidPayMainActivity", "Premium Feature payload null");
                    currentPurchase = purchase;
                    queryInventoryForTag(purchase.getDeveloperPayload());
                } else {
                    verifyPurchaseData2(purchase, false, true);
                }
            } else {
                int status = theOrder.status;
                Logger.error("AndroidPayMainActivity", "Premium Features:: purchase table has records and  productId = "
                        + productId + " , status = " + status);
                // Status 0 does nothing, 4 and 12 consume, 10 delivers and closes the screen, 13
                // verifies as a restore and 96125487 verifies without saving. Status 10 leads to
                // delivery here, not to consumption as in checkPurchaseHistory.
                switch (status) {
                    case 0:
                        break;
                    case 4:
                        currentPurchase = purchase;
                        queryInventoryForTag(purchase.getDeveloperPayload());
                        break;
                    case 10:
                        currentPurchase = purchase;
                        deliverPurchase();
                        finish();
                        break;
                    case 12:
                        currentPurchase = purchase;
                        queryInventoryForTag(purchase.getDeveloperPayload());
                        break;
                    case 13:
                        verifyPurchaseData2(purchase, true, true);
                        break;
                    case 96125487:
                        verifyPurchaseData2(purchase, false, false);
                        break;
                }
            }
        }
    }

    /**
     * Continues a cloud package purchase according to the state stored in the purchase table.
     * @param inventory
     * @param productId
     */
	public final void handleCloudPackage(BillingInventory inventory, String productId) {
		// Like checkPurchaseHistory's normal path, a saved type-11 order is resent before a new
		// order is created.
		BillingPurchase purchase = inventory.getPurchase(productId.toLowerCase());
		if (null == purchase) {
			Logger.error("AndroidPayMainActivity", "normal flow.cloud package");
			isNormalBuy = true;
			PayOrder theOrder = PayOrderManager.queryByType (
					this, planId, 11);
			if (null == theOrder) {
				createOrder(inventory);
			} else {
				deliverSavedPurchase(theOrder);
			}
 		} else {
			PayOrder theOrder = PayOrderManager.queryByProductId(this, planId, purchase.getDeveloperPayload());
			if (null == theOrder) {
				Logger.error("AndroidPayMainActivity", "unNormal flow.cloud package .receipt null");

				// Without a developer payload the owned purchase is consumed; otherwise it is
				// verified and saved.
				if (StringUtils.isEmpty(purchase.getDeveloperPayload())) {
					Logger.error("AndroidPayMainActivity", "CloudPackage payload null");
					currentPurchase = purchase;
					queryInventoryForTag(purchase.getDeveloperPayload());
				} else {
					verifyPurchaseData2(purchase, false, true);
				}
			} else {
				int status = theOrder.status;
				Logger.error("AndroidPayMainActivity", "CloudPackage:: purchase table has records and  productId = "
						+ productId + " , status = " + status);
				// Statuses 0, 4, 10 and 12 all consume the purchase, 13 verifies as a restore and
				// 96125487 verifies without saving; no status leads to delivery here.
				switch (status) {
					case 0:
						currentPurchase = purchase;
						queryInventoryForTag(purchase.getDeveloperPayload());
						break;
					case 4:
						currentPurchase = purchase;
						queryInventoryForTag(purchase.getDeveloperPayload());
						break;
					case 10:
						currentPurchase = purchase;
						queryInventoryForTag(purchase.getDeveloperPayload());
						break;
					case 12:
						currentPurchase = purchase;
						queryInventoryForTag(purchase.getDeveloperPayload());
						break;
					case 13:
						verifyPurchaseData2(purchase, true, true);
						break;
					case 96125487:
						verifyPurchaseData2(purchase, false, false);
						break;
				}
			}
		}
	}

    /** The premium bought, or found owned, in the store is recorded where the premium checks read it. */
    public void onPremiumUpgrade() {
        // The flag is set only when currentPurchase holds the premium SKU, so a null or different
        // purchase leaves the stored state as it is.
        if (null != currentPurchase && SKU_PREMIUM_FEATURES_EXT.equals(currentPurchase.getSku())) {
            FeatureFlags.setPurchased(true, this, FeatureFlags.NEW_PREMIUM_KEY);
        }
    }

    /**
     * Sends the product ids and purchase tokens of every owned group purchase to the restore
     * endpoint as two comma-joined lists in the same order. Example: owned group SKUs with tokens
     * t1 and t2 give "sku1,sku2" and "t1,t2". With no group purchase, or a null inventory, a
     * failed result goes back to the restore screen; the activity always closes afterwards.
     */
    public final void restorePurchases(BillingInventory inventory) {
        if (inventory != null) {
            List<String> skus = inventory.getAllOwnedSkus();
            StringBuffer productIds = new StringBuffer();
            StringBuffer purchaseTokens = new StringBuffer();
            // 1 until the first group SKU is appended, so the comma goes before every later entry
            // and never before the first.
            int isFirst = 1;

            if (skus != null) {
                try {
                    // collect product ids and tokens of owned group purchases
                    for (String sku : skus) {
                        // Only group SKUs are collected; one-time products in the inventory are
                        // skipped.
                        if (AndroidPaySubsManager.isGroupId(sku)) {
                            BillingPurchase purchase = inventory.getPurchase(sku);
                            if (isFirst == 0) {
                                productIds.append(",");
                                purchaseTokens.append(",");
                            } else {
                                isFirst = 0;
                            }
                            // The id and token come from the purchase's original store JSON;
                            // optString gives an empty string for a missing key.
                            JSONObject purchaseJson = new JSONObject(purchase.getOriginalJson());
                            productIds.append(purchaseJson.optString("productId"));
                            purchaseTokens.append(purchaseJson.optString("purchaseToken"));
                        }
                    }
                } catch (Exception e) {
                }
            }

            // A successful send sets no result here, so the caller's result comes from whatever
            // handles the restore reply.
            if (!StringUtils.isEmpty(productIds.toString()) && !StringUtils.isEmpty(purchaseTokens.toString())) {
                JSONObject api = AndroidPaySubsManager.buildRestorePurchaseRequest(productIds.toString(), purchaseTokens.toString(), clientInstance);
                if (null != api) {
                    new RestoreRequest().send(0L, 47, api, this);
                }
            } else {
                Intent intent = new Intent(this, PrivateRestoreActivity.class);
                intent.putExtra("success", false);
                setResult(Activity.RESULT_OK, intent);
                // The analytics event is sent only for a present inventory with no group purchase,
                // not for a null inventory.
                Analytics.track("phone_number", "restore_subs_no_product");
            }
        } else {
            Intent intent = new Intent(this, PrivateRestoreActivity.class);
            intent.putExtra("success", false);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    // tags 29 to 33 are subscription purchases
    public final boolean isSubsTag(int tag) {
        // readIntentExtras, routePendingPayload and createOrder treat these tags like tags 2, 3
        // and 5, but queryInventoryForTag does not consume for them.
        return (29 == tag
                || 30 == tag
                || 31 == tag
                || 32 == tag
                || 33 == tag);
    }
}
