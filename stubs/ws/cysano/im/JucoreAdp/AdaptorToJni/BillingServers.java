package ws.cysano.im.JucoreAdp.AdaptorToJni;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneInfoCanApply;

/**
 * Stand-in for the billing server behind the client library's rest calls, which can't be had: the
 * orders of store purchases (/billing/gpiab/...) and of subscriptions (/dtpay/api/v1/trade/...), in
 * memory. An order is made for a user's product and gets a trade number, which the store purchase
 * carries as its developer payload; the purchase is then verified against that order and the
 * product delivered, or the order is marked failed. An order for a private number (privateNumInfo)
 * has the number servers order the number under the plan once it is paid: delivered, or a
 * subscription verified; a delivered vault plan runs a year. Subscription and restore requests come
 * encrypted for the server's key: this server reads those made with its own key (the public half
 * is the billing.publicKey setting, which a run points the app at in place of the real server's),
 * and refuses the others.
 */
public final class BillingServers {
    public static final class Order {
        public final String tradeNo;
        public final String userId;
        public final String productId;
        /** created, failed, verified or delivered. */
        public String status = "created";
        public String orderId;
        public String purchaseToken;
        public String reason;
        /** The private number the plan is for, or null. */
        JSONObject number;
        int callPlanId;
        /** A delivered vault (cloud) plan: when it expires, a year after its delivery. */
        long cloudExpireTime;

        Order(String tradeNo, String userId, String productId) {
            this.tradeNo = tradeNo;
            this.userId = userId;
            this.productId = productId;
        }
    }

    /** The orders by trade number. */
    public static final Map<String, Order> orders = new LinkedHashMap<>();
    private static long lastTradeNo = 100000;
    /** The private half (PKCS#8, Base64) of the key named by the billing.publicKey setting. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAJ3/BE7jMvJZ9nd0ZmtZ/q1fRfp4z0StGYgh9dIWgBjGVETfsebx71wEvJYHUxzmQJZH7ZcOqfGIJAkTDpqa6BQOh5iKXHsIyJ1t39cISqjoeOS7ixihPENoRKqkH+Mz1PMc0e2aHo5qgPooIPx1X64xEX75x5O1zPt+Ox7rN293AgMBAAECgYBhZWNyffxaCbs1yDua0c99cM3iqbabz1l94fF3oQc2PoyUKJGynFHBl+npUnqZxhbqjUyZYiDBE/ui3GyUQgnt203EU9NaxMoQIsZUzMBnYD70A77j9fdPWk1ci5fYh6hw3zbEAl0PNzxHeYvs9CDcKJVrVvKdVspLw6kXgUmKAQJBAMuMluzJxWjscnivbDnUXvzXK3vix5OutqOuHdjf1TU7P1ApJPkZZgltpPomG/sOo2LjyYxQWaTVclbGEfCDLzECQQDGtXUvhTvo09KrpKi74BwW/CIQmI2MuJrzpu5fPwPB9yBV40NZiUD9Iyg6h8MtRuba14FwhTDhxiT/YQHC1W8nAkBQk1O/YlQSJ99cpNyru8TqQ+cDwI8OiA/mlWtdSaXlz5FNkyv+q643tz6ig2l6JZ5J7DABqmECHjiH3xqE4flRAkEApDaxcWQZ7n+fSln5V8oNbLFRNYXc9L5az6DUvcHFyTYBcvktX4EeRBQZ2sT3dyNxBMm0HtjzXKHzUVlJq0nXYQJBALNnACyhsa9CWe8Y54M9tE3DMSYbKy4JutZPwkINuFeVE2UARp5sWFOmhHKtTkkcDJcijXrMe34QYUxRZ6M0pL0=";

    private BillingServers() {
    }

    static synchronized Servers.Reply call(String path, String data) {
        try {
            JSONObject body = path.startsWith("/dtpay/") ? decrypt(data) : new JSONObject(data);
            JSONObject product = body.optJSONObject("product");
            switch (path) {
                case "/billing/gpiab/createOrder":
                    return created(body.optString("userId"), body.optString("productId"), body.optJSONObject("privateNumInfo"));
                case "/dtpay/api/v1/trade/create":
                    return created(body.optString("userId"), product == null ? "" : product.optString("pmId"),
                            product == null ? null : product.optJSONObject("privateNumInfo"));
                case "/billing/gpiab/verifyPurchaseData":
                case "/billing/gpiab/deliver":
                    JSONObject purchase = new JSONObject(body.optString("purchaseData"));
                    return advance(body.optString("userId"), purchase.optString("developerPayload"),
                            purchase.optString("productId"), purchase.optString("orderId"), purchase.optString("purchaseToken"),
                            path.endsWith("deliver") ? "delivered" : "verified");
                case "/dtpay/api/v1/trade/verify":
                    return advance(body.optString("userId"), body.optString("developerPayload"), body.optString("productId"),
                            body.optString("pmOrderId"), body.optString("receipt"), "paid");
                case "/billing/gpiab/purchaseFailed":
                case "/dtpay/api/v1/trade/report":
                    Order order = orders.get(body.optString("developerPayload"));
                    if (order == null || !order.userId.equals(body.optString("userId"))) {
                        return new Servers.Reply(Servers.ERR_NOT_FOUND, null);
                    }
                    order.status = "failed";
                    order.reason = body.optString("reason", body.optString("name"));
                    return new Servers.Reply(0, reply(order).toString());
                case "/dtpay/api/v1/trade/restore":
                    return restored(body.optString("userId"), body.optString("productId").split(","),
                            body.optString("receipt").split(","));
                default:
                    return new Servers.Reply(Servers.ERR_NOT_FOUND, null);
            }
        } catch (JSONException | GeneralSecurityException | IllegalArgumentException e) {
            return new Servers.Reply(Servers.ERR_BAD_REQUEST, null);
        }
    }

    private static Servers.Reply created(String userId, String productId, JSONObject number) throws JSONException {
        if (productId.isEmpty()) {
            return new Servers.Reply(Servers.ERR_BAD_REQUEST, null);
        }
        Order order = new Order(String.valueOf(++lastTradeNo), userId, productId);
        order.number = number;
        orders.put(order.tradeNo, order);
        return new Servers.Reply(0, reply(order).toString());
    }

    /**
     * Verifies a created order with its store purchase, or delivers a verified one; "paid" verifies
     * a subscription, which needs no delivery.
     */
    private static Servers.Reply advance(String userId, String tradeNo, String productId, String orderId,
            String purchaseToken, String status) throws JSONException {
        Order order = orders.get(tradeNo);
        if (order == null || !order.userId.equals(userId) || !order.productId.equalsIgnoreCase(productId)) {
            return new Servers.Reply(Servers.ERR_NOT_FOUND, null);
        }
        boolean paid = !status.equals("verified");
        status = status.equals("paid") ? "verified" : status;
        boolean allowed = status.equals("verified")
                ? order.status.equals("created") || order.status.equals("verified")
                : (order.status.equals("verified") || order.status.equals("delivered")) && purchaseToken.equals(order.purchaseToken);
        if (!allowed) {
            return new Servers.Reply(Servers.ERR_BAD_REQUEST, null);
        }
        order.status = status;
        order.orderId = orderId;
        order.purchaseToken = purchaseToken;
        if (status.equals("delivered") && order.productId.endsWith("_vault") && order.cloudExpireTime == 0) {
            order.cloudExpireTime = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;
        }
        if (paid && order.number != null && order.callPlanId == 0) {
            PrivatePhoneInfoCanApply info = new PrivatePhoneInfoCanApply();
            info.phoneNumber = order.number.optString("privateNum");
            info.countryCode = order.number.optInt("countryCode");
            info.areaCode = order.number.optInt("areaCode");
            info.providerId = order.number.optInt("providerId");
            order.callPlanId = NumberServers.order(Long.parseLong(userId), info, order.productId);
            if (order.callPlanId < 0) {
                return new Servers.Reply(NumberServers.ERR_TAKEN, null);
            }
        }
        return new Servers.Reply(0, reply(order).toString());
    }

    /** Restores the user's delivered orders of these purchases; fails unless each one is found. */
    private static Servers.Reply restored(String userId, String[] productIds, String[] tokens) throws JSONException {
        int found = 0;
        for (Order order : orders.values()) {
            for (int i = 0; i < tokens.length; i++) {
                if (order.userId.equals(userId) && tokens[i].equals(order.purchaseToken)
                        && i < productIds.length && order.productId.equalsIgnoreCase(productIds[i])) {
                    order.status = "delivered";
                    found++;
                }
            }
        }
        JSONObject r = new JSONObject();
        r.put("restored", found);
        return new Servers.Reply(found == tokens.length ? 0 : Servers.ERR_NOT_FOUND, r.toString());
    }

    private static JSONObject reply(Order order) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("developerPayload", order.tradeNo);
        r.put("productId", order.productId);
        r.put("orderId", order.orderId);
        r.put("status", order.status);
        if (order.cloudExpireTime > 0) {
            r.put("cloudExpireTime", order.cloudExpireTime);
        }
        if (order.callPlanId > 0) {
            r.put("callPlanId", order.callPlanId);
            // 5: the number is ordered on a subscription's trial.
            r.put("orderStatus", order.productId.toLowerCase().contains("_trial_") ? 5 : 0);
        }
        return r;
    }

    /**
     * Reads a request encrypted for this server: the query form "&clientIp=..&request=.." or the
     * JSON form {"bd": ..}.
     */
    private static JSONObject decrypt(String data) throws JSONException, GeneralSecurityException {
        String encoded;
        if (data.startsWith("{")) {
            encoded = new JSONObject(data).getString("bd");
        } else {
            int at = data.indexOf("&request=");
            if (at < 0) {
                throw new IllegalArgumentException("no request");
            }
            try {
                encoded = URLDecoder.decode(data.substring(at + 9), "utf-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += 128) {
            byte[] plain = cipher.doFinal(bytes, i, Math.min(128, bytes.length - i));
            out.write(plain, 0, plain.length);
        }
        return new JSONObject(new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    }
}
