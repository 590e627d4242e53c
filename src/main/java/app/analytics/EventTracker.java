/*
 * Forwards app analytics to two sinks: EventLogger for category/action/label events and the
 * AppsFlyer SDK for purchase, registration and subscription events. The track methods build
 * AppsFlyer parameter maps from a billing JSON string, the current UserSession or the package
 * catalog. They then hand these maps to sendEventChecked, which drops the event when the
 * application instance is null or the name is empty.
 */
package app.analytics;

import com.appsflyer.AppsFlyerLib;

import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.model.UserSession;
import app.main.core.model.user.UserInfo;
import app.model.purchase.catalog.PackageCatalog;
import app.statistics.EventLogger;
import app.util.RegionUtil;
import app.util.StringUtils;

import org.json.JSONObject;

import ws.cysano.im.ui.KexinApp;

public class EventTracker {
  public static void trackStub(String ignored) {
  }

  public static void trackStubPair(String ignore1, String ignore2, String ignore3) {
  }

  /**
   * Sends a category/action/label event to the named tracker.
   */
  public static void sendEvent(Context context, String tracker, String category, String action, String label) {
    HashMap<String, String> info = new HashMap<String, String>();
    // The tracker name reaches EventLogger only as the "tracker" entry of the info map; context is
    // not used.
    info.put("tracker", tracker);
    EventLogger.logEvent(category, action, label, 0L, info);
  }

  public static void sendEvent(String eventName, Map values) {
    KexinApp app = KexinApp.getInstance();
    if (app != null && !StringUtils.isEmpty(eventName)) {
      AppsFlyerLib.getInstance().logEvent(app, eventName, values);
    }
  }

  public static void trackPurchase(String jsonStr) {
    double revenueDouble = 0;
    String currencyCode = null;
    String productId = null;
    String productType = null;
    long price_amount_micros = 0;

    try {
      // A string that is not valid JSON returns before any event is sent; absent fields stay null
      // or 0 in the event.
      JSONObject json = new JSONObject(jsonStr);
      if (json.has("price_currency_code")) {
        currencyCode = json.optString("price_currency_code");
      }

      if (json.has("productId")) {
        productId = json.optString("productId");
      }

      if (json.has("type")) {
        productType = json.optString("type");
      }

      if (json.has("price_amount_micros")) {
        price_amount_micros = json.optLong("price_amount_micros");
        double price = price_amount_micros;
        // 1 mic = 0.000001
        price = price / 1000000;
        BigDecimal revenue = new BigDecimal(price);
        revenueDouble = revenue.doubleValue();
      }
    } catch (Exception e) {
      return;
    }

    // Collecting parameters
    Map eventValues = new HashMap();
    eventValues.put("af_price", revenueDouble);
    eventValues.put("af_currency", currencyCode);
    eventValues.put("af_content_type", productType);
    eventValues.put("af_content_id", productId);
    eventValues.put("af_param_1", "GooglePlay");

    sendEventChecked("af_initiated_checkout", eventValues);
  }

  public static void trackRegistration() {
    Map eventValues = new HashMap();
    eventValues.put("af_registration_method", "Device");

    sendEventChecked("af_complete_registration", eventValues);

    //customer user id
    UserSession privateToken = UserSession.getInstance();
    // The registration event is sent before this check, so it goes out even without a session; the
    // customer user id and the user_info event need both a session and its UserInfo.
    if (null != privateToken) {
      UserInfo userInfo = privateToken.getUserInfo();
      if (null != userInfo) {
        long userId = userInfo.userId;
        //customer user id
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));

        HashMap<String, String> eventParameters = new HashMap<String, String>();
        eventParameters.put("user_id", String.valueOf(userId));

        sendEvent("user_info", eventParameters);
      }
    }
  }

  public static void trackSubscription(int subStatus, final String pakageName, final String orderId) {
    double revenueD = 0, priceD = 0;
    // Currency is CNY in the China region and USD elsewhere; the price string is not converted
    // between them.
    boolean isChinaRegion = RegionUtil.isChinaRegion(KexinApp.getInstance());
    String PRICE_CURRENCY = "USD";
    if (isChinaRegion) {
      PRICE_CURRENCY = "CNY";
    }
    String priceStr = PackageCatalog.getPackageDescription(pakageName);
    try {
      priceD = Double.valueOf(priceStr);
      // Revenue is 70% of the catalog price, e.g. "9.99" gives price 9.99 and revenue 6.993; a
      // non-numeric or null description leaves both at 0.
      revenueD = priceD * 0.7;
    } catch (Exception e) {
    }
    // Collecting parameters
    Map eventValues = new HashMap();
    eventValues.put("af_revenue", revenueD);
    eventValues.put("af_price", priceD);
    eventValues.put("af_currency", PRICE_CURRENCY);
    eventValues.put("af_content_id", pakageName);
    eventValues.put("af_order_id", orderId);

    // Status 1 to 4 picks the content type and event name, with 3 and 4 both sending af_purchase;
    // any other status sends nothing.
    if (1 == subStatus) {
      eventValues.put("af_content_type", "subs");
      sendEventChecked("af_subscribe", eventValues);
    } else if (2 == subStatus) {
      eventValues.put("af_content_type", "freeTrial");
      sendEventChecked("af_start_trial", eventValues);
    } else if (3 == subStatus) {
      eventValues.put("af_content_type", "inApp");
      sendEventChecked("af_purchase", eventValues);
    } else if (4 == subStatus) {
      eventValues.put("af_content_type", "web");
      sendEventChecked("af_purchase", eventValues);
    }
  }

  public static void sendEventChecked(String eventName, Map values) {
    KexinApp app = KexinApp.getInstance();
    if (app != null && !StringUtils.isEmpty(eventName)) {
      AppsFlyerLib.getInstance().logEvent(app, eventName, values);
    }
  }

  /** Logs a category/action/label event with its value. */
  public static void trackEvent(Context context, String category, String action, String label, Long value) {
    // A null value becomes 0L; the one-argument overload passes null action and label with value
    // 0.
    EventLogger.logEvent(category, action, label, value == null ? 0L : value, null);
  }

  public static void trackEvent(Context context, String category) {
    trackEvent(context, category, null, null, 0L);
  }
}
