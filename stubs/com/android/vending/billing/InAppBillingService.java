package com.android.vending.billing;

import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service, the store on a device, which can't be had.
 * It lists every product asked of it and keeps the purchases it sold until they are consumed, but
 * it answers every purchase unpaid (the user cancelled) unless a test's own call to answerPaid
 * lets purchases go through. A purchase it sells is signed with the store's own key; an upgrade
 * replaces the old subscriptions.
 */
public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static boolean paid;
    private static KeyPair storeKey;
    /** Owned purchases by product id: {item type, purchase JSON, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    private InAppBillingService() {
    }

    /** Only a test calls this: true lets the purchases that follow be paid. */
    public static synchronized void answerPaid(boolean paidNow) {
        paid = paidNow;
    }

    /** A new device's store, owning no purchase: where each test that buys begins. */
    public static synchronized void reset() {
        owned.clear();
    }

    public static int isBillingSupported(String packageName, String type) {
        return RESULT_OK;
    }

    /** The details JSON of each product asked for. */
    public static List<String> getSkuDetails(String packageName, String type, List<String> skus) {
        List<String> details = new ArrayList<>();
        for (String sku : skus) {
            details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + "}");
        }
        return details;
    }

    /** The owned purchases of that type, each as {product id, purchase JSON, signature}. */
    public static synchronized List<String[]> getPurchases(String packageName, String type) {
        List<String[]> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (e.getValue()[0].equals(type)) {
                list.add(new String[]{e.getKey(), e.getValue()[1], e.getValue()[2]});
            }
        }
        return list;
    }

    /**
     * The answer the store's purchase screen gives: RESPONSE_CODE, and for a paid purchase
     * INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
     */
    public static synchronized Intent buy(String packageName, String sku, String type, List<String> oldSkus,
            String developerPayload) {
        Intent answer = new Intent();
        if (owned.containsKey(sku)) {
            answer.putExtra("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else if (!paid) {
            answer.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        } else {
            try {
                JSONObject p = new JSONObject();
                p.put("orderId", "GPA." + UUID.randomUUID());
                p.put("packageName", packageName);
                p.put("productId", sku);
                p.put("purchaseTime", System.currentTimeMillis());
                p.put("purchaseState", 0);
                p.put("developerPayload", developerPayload);
                p.put("purchaseToken", UUID.randomUUID().toString());
                p.put("autoRenewing", "subs".equals(type));
                String json = p.toString();
                String signature = sign(json);
                if (oldSkus != null) {
                    owned.keySet().removeAll(oldSkus);
                }
                owned.put(sku, new String[]{type, json, signature});
                answer.putExtra("RESPONSE_CODE", RESULT_OK);
                answer.putExtra("INAPP_PURCHASE_DATA", json);
                answer.putExtra("INAPP_DATA_SIGNATURE", signature);
            } catch (JSONException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return answer;
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) throws JSONException {
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            if (new JSONObject(e.getValue()[1]).optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(e.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    private static String sign(String data) throws GeneralSecurityException {
        if (storeKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            storeKey = generator.generateKeyPair();
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(storeKey.getPrivate());
        s.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }
}
