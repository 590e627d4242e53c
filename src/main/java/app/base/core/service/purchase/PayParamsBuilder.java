package app.base.core.service.purchase;

import android.net.Uri;

import ws.cysano.im.telvivex.bean.CodeBean;

/**
 * The query the web pay page is opened with: the plan, its texts as the screen shows them, the
 * price and the number it is for.
 */
public class PayParamsBuilder {

    /** The order's type: a renewal of the number or an order of a new one. */
    public static String getOrderType(CodeBean codeBean, boolean isRenew) {
        return isRenew ? "renew" : "new";
    }

    public static String build(String planId, CodeBean codeBean, String packageName, String texts, String minutes,
            String expiration, String priceText, float price, String currency, String orderType) {
        return new Uri.Builder()
                .appendQueryParameter("planId", planId)
                .appendQueryParameter("phoneNumber", codeBean == null ? "" : codeBean.phoneNumber)
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("texts", texts)
                .appendQueryParameter("minutes", minutes)
                .appendQueryParameter("expiration", expiration)
                .appendQueryParameter("priceText", priceText)
                .appendQueryParameter("price", String.valueOf(price))
                .appendQueryParameter("currency", currency)
                .appendQueryParameter("orderType", orderType)
                .build().toString();
    }
}
