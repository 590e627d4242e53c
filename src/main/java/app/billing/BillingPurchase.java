package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its item type ("inapp" or "subs"), the purchase JSON and the
 * store's signature of it.
 */
public class BillingPurchase {
    public final String itemType;
    public final String originalJson;
    public final String signature;
    public final String orderId;
    public final String sku;
    public final String developerPayload;
    public final String token;
    public final boolean autoRenewing;
    /** When it was bought, in milliseconds since 1970. */
    public final long purchaseTime;

    public BillingPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("token", o.optString("purchaseToken"));
        autoRenewing = o.optBoolean("autoRenewing");
        purchaseTime = o.optLong("purchaseTime");
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
