package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.client.core.service.product.ProductInfo;

/**
 * The purchase screens' helper for the store's in-app billing: setup, inventory queries, the
 * purchase, subscription and upgrade flows and consumption. Every listener is called on the main
 * thread, after the call that started it has returned. The purchase flow's answer comes back
 * through handleActivityResult, as the store's purchase screen returns it.
 */
public class BillingHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(BillingPurchase purchase, BillingResult result);
    }

    private final String packageName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean disposed;
    private int requestCode;
    private String purchasingItemType;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        packageName = ctx.getApplicationContext().getPackageName();
    }

    public void setDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        final int response = InAppBillingService.isBillingSupported(packageName, ITEM_TYPE_INAPP);
        post(new Runnable() {
            public void run() {
                listener.onSetupFinished(new BillingResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing support."));
            }
        });
    }

    /** Queries the owned purchases of both types. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(null, null, listener);
    }

    /** Queries the owned purchases and the details of the owned and the named products. */
    public void queryInventoryAsync(final List<String> moreItemSkus, final List<String> moreSubsSkus,
            final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                BillingInventory inventory = new BillingInventory();
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    queryType(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                    queryType(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                } catch (JSONException e) {
                    result = new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    private void queryType(BillingInventory inventory, String itemType, List<String> moreSkus) throws JSONException {
        List<String> skus = new ArrayList<String>();
        for (String[] owned : InAppBillingService.getPurchases(packageName, itemType)) {
            inventory.purchaseMap.put(owned[0], new BillingPurchase(itemType, owned[1], owned[2]));
            skus.add(owned[0]);
        }
        if (moreSkus != null) {
            skus.addAll(moreSkus);
        }
        for (String details : InAppBillingService.getSkuDetails(packageName, itemType, skus)) {
            ProductInfo info = new ProductInfo(details);
            inventory.skuMap.put(info.sku, info);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        launch(sku, ITEM_TYPE_INAPP, null, requestCode, listener, extraData);
    }

    public void launchSubsPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) {
        launch(sku, ITEM_TYPE_SUBS, null, requestCode, listener, extraData);
    }

    /** Subscribes to sku in place of the old subscriptions. */
    public void launchUpgradeFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
            String extraData, List<String> oldSkus) {
        launch(sku, ITEM_TYPE_SUBS, oldSkus, requestCode, listener, extraData);
    }

    private void launch(String sku, String itemType, List<String> oldSkus, final int requestCode,
            PurchaseFinishedListener listener, String extraData) {
        this.requestCode = requestCode;
        purchasingItemType = itemType;
        purchaseListener = listener;
        logDebug("Launching buy intent for " + sku);
        final Intent answer = InAppBillingService.buy(packageName, sku, itemType, oldSkus, extraData);
        final int resultCode = answer.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_USER_CANCELED
                ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        post(new Runnable() {
            public void run() {
                handleActivityResult(requestCode, resultCode, answer);
            }
        });
    }

    /** Handles the store's purchase screen result; false when it is not the pending purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(response, "Problem purchasing item."), null);
        } else {
            try {
                BillingPurchase purchase = new BillingPurchase(purchasingItemType,
                        data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException | NullPointerException e) {
                listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /** Consumes an owned in-app purchase, so that it can be bought again. */
    public void consumeAsync(final BillingPurchase purchase, final ConsumeFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                int response = IABHELPER_INVALID_CONSUMPTION;
                if (ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    try {
                        response = InAppBillingService.consumePurchase(packageName, purchase.getToken());
                    } catch (JSONException e) {
                        response = IABHELPER_BAD_RESPONSE;
                    }
                }
                listener.onConsumeFinished(purchase, new BillingResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku()
                                : "Error consuming sku " + purchase.getSku()));
            }
        });
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case IABHELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            default:
                return code + ":Error";
        }
    }

    private void post(Runnable r) {
        if (!disposed) {
            mainHandler.post(r);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("BillingHelper", msg);
        }
    }
}
