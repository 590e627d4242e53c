/*
 * Receives install and app-open attribution callbacks from the AppsFlyer SDK and turns
 * first-launch install data into preferences and statistics events. onConversionDataSuccess scans
 * the conversion map for four keys. For a non-organic first launch it saves media source and
 * campaign via PrefKeys and logs them, an organic or unlabelled first launch logs a separate
 * event, and later launches log nothing. The other callbacks only write to the debug log.
 */
package app.analytics;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.HashMap;
import java.util.Map;

import app.telvivex.db.PrefKeys;
import app.statistics.EventLogger;

import ws.cysano.im.ui.KexinApp;

public class ConversionListener implements AppsFlyerConversionListener {
  @Override
  public void onConversionDataSuccess(Map<String, Object> conversionData) {
    String media_source = "";
    String campaign = "";
    String af_status = "";
    String is_first_launch = "";
    for (String attrName : conversionData.keySet()) {
      Log.d("LOG_TAG", "attribute install: " + attrName + " = " + conversionData.get(attrName));
      if ("media_source".equals(attrName)) {
        media_source = (String) conversionData.get(attrName);
      } else if ("campaign".equals(attrName)) {
        campaign = (String) conversionData.get(attrName);
      } else if ("af_status".equals(attrName)) {
        af_status = (String) conversionData.get(attrName);
      } else if ("is_first_launch".equals(attrName)) {
        // String.valueOf accepts a Boolean or a String here, so either form of true becomes "true"
        // for the check below.
        is_first_launch = String.valueOf(conversionData.get(attrName));
      }
    }
    // Keys that are absent leave their variables at "", so a missing af_status falls to the else
    // branch.
    if ("Non-organic".equals(af_status) && "true".equals(is_first_launch)) {
      PrefKeys.putString("appsflyer_adrType", media_source, KexinApp.getInstance());
      PrefKeys.putString("appsflyer_adrInfo", campaign, KexinApp.getInstance());
      HashMap<String, String> info = new HashMap<String, String>();
      info.put("mediaSource", media_source);
      info.put("campaign", campaign);
      EventLogger
        .logEvent("appsflyer", "ReceiveAppsflyerCompaignEvent", "", 0L, info);
    } else {
      if ("true".equals(is_first_launch)) {
        EventLogger.logEvent("appsflyer",
          "ReceiveAppsflyerCompaignEvent_Organic");
      }
    }
  }

  @Override
  public void onConversionDataFail(String errorMessage) {
    Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
  }

  @Override
  public void onAppOpenAttribution(Map<String, String> attributionData) {
    for (String attrName : attributionData.keySet()) {
      Log.d("LOG_TAG", "attribute open: " + attrName + " = " + attributionData.get(attrName));
    }
  }

  @Override
  public void onAttributionFailure(String errorMessage) {
    Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
  }
}
