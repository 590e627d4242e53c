package lib.app.core.model.billing;

import org.json.JSONException;
import org.json.JSONObject;

import app.billing.BillingPurchase;
import app.client.core.service.product.ProductInfo;
import app.payment.android.AndroidPaySubsManager;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * The JSON bodies of the billing server's store-purchase requests (/billing/gpiab/...). Each names
 * the user and the device; a body that can't be built is "".
 */
public class PurchaseRequests {

    /** A new order of the product; a private number's order carries the number it is for. */
    public static String buildCreateOrderRequest(String userId, String productId, ProductInfo skuDetails,
            CodeBean codeBean, boolean isRenew, IClientInstance clientInst) {
        try {
            JSONObject o = base(userId, clientInst);
            o.put("productId", productId);
            o.put("price", skuDetails.getPrice());
            o.put("isRenew", isRenew);
            if (codeBean != null) {
                o.put("privateNumInfo", AndroidPaySubsManager.buildPrivateNumInfo(codeBean));
            }
            return o.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The store's purchase and signature, for the server to check against the order. */
    public static String buildVerifyRequest(String userId, BillingPurchase purchase, IClientInstance clientInst) {
        return buildPurchaseRequest(userId, purchase, clientInst);
    }

    /** The paid purchase whose product the server is to hand over. */
    public static String buildDeliverRequest(String userId, BillingPurchase purchase, IClientInstance clientInst) {
        return buildPurchaseRequest(userId, purchase, clientInst);
    }

    /** The order (its developer payload) whose purchase failed, and why. */
    public static String buildFailedRequest(String userId, String developerPayload, String reason, IClientInstance clientInst) {
        try {
            JSONObject o = base(userId, clientInst);
            o.put("developerPayload", developerPayload);
            o.put("reason", reason);
            return o.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static String buildPurchaseRequest(String userId, BillingPurchase purchase, IClientInstance clientInst) {
        try {
            JSONObject o = base(userId, clientInst);
            o.put("itemType", purchase.getItemType());
            o.put("purchaseData", purchase.getOriginalJson());
            o.put("signature", purchase.getSignature());
            return o.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static JSONObject base(String userId, IClientInstance clientInst) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("userId", userId);
        o.put("deviceId", clientInst.GetDeviceID("", 0));
        return o;
    }
}
