/*
 * Builds the encrypted request strings and JSON bodies sent to the billing server for subscription
 * purchases, purchase verification, failure reports and restores. It also maps calling-plan
 * product ids and "ar_group_" subscription ids to the ids and resource texts the purchase screens
 * show. Each request builder reads user ids from AppSession, a device id from the passed client
 * instance and its own fields into a JSONObject, then serializes it, encrypts it with the shared
 * publicKey through CipherUtil and Base64-encodes it. The query-string builders also URL-encode
 * the result and put a clientIp parameter in front of it. The mapping helpers branch on the
 * caller's containsZeroSuffix switch, on isZeroSuffixProduct and on the global
 * CanBuyProductIds.enabled flag, so the same arguments can give other answers once that flag
 * changes.
 */
package app.payment.android;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import app.client.core.service.payment.crypto.CipherUtil;
import app.client.core.service.product.ProductInfo;
import app.model.AppSession;
import app.client.core.service.codec.Base64Util;
import app.client.core.feature.location.model.GeoPoint;
import app.main.core.util.AppEnvironment;
import app.util.AppUtil;
import app.util.CallLauncher;
import app.client.core.util.DeviceCheck;
import app.util.StringUtils;
import app.util.Logger;
import app.client.core.util.NetworkUtil;
import app.util.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.SystemContext.ISystemContext;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.KexinApp;

public class AndroidPaySubsManager {
    private static final String TAG = "AndroidPaySubsManager";
    /**
     * Every request builder in this class encrypts its serialized JSON with this key through
     * CipherUtil. It is public, static and not final, so a reassignment changes every later
     * request. The billing.publicKey setting names another server's key (the runs here: the
     * billing stand-in's).
     */
    public static String publicKey = System.getProperty("billing.publicKey", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPgJQu7/n2Lz44JiSJxtyJZgw8gqVkWjvPSxKWjnN6btc7dnHcqrQTpTHYHEmk5Jtan6O3ZOiI38PvX2cjq4Q494c0XlnSt0LoGMXcHeAB9Uy373VF+xCwHshA3iKEKStH1CBqvoun4VxxKWrY1S97OdOh5Dnwi9i9dw962bROpQIDAQAB");

    /**
     * Returns "&clientIp=<ip>&request=<encrypted order>", or "" when any step of building or
     * encrypting the order throws. The product id written into the order is trialProductId; the
     * upgrade fields come from the three old* arguments and are used only when isUpgradeSubs is
     * true.
     */
    public static String buildSubscriptionRequest(String productID, String originPmId, ProductInfo pInfo,
                                                  CodeBean codeBean, boolean isUpgradeSubs, IClientInstance clientInst,
                                                  Context context, String price, String oldCallPlanId, String oldPmid,
                                                  String oldProductName, String trialProductId) {
        // Stays empty unless every step in the try block succeeds, so the check after the catch
        // can tell success from failure without a separate flag.
        String request = "";
        String localIpAddress = "";
        try {
            AppSession appSession = AppSession.getInstance();

            JSONObject orderObj = new JSONObject();
            // A null session user info or a null clientInst throws here, and the catch turns that
            // into an empty result instead of a partial request.
            orderObj.put("publicId", appSession.getUserInfo().publicId);
            orderObj.put("userId", appSession.getUserInfo().userId);
            orderObj.put("deviceId", clientInst.GetDeviceID("", 0));

            // Same paymentMethod constant that verifySubscription writes, so both requests are
            // routed alike on the server side.
            orderObj.put("paymentMethod", 2);
            JSONObject productObj = new JSONObject();
            productObj.put("mode", 2);
            productObj.put("type", 401);
            productObj.put("id", trialProductId);
            productObj.put("pmId", originPmId);
            // The "name" field carries the phone number from codeBean, not a product name;
            // privateNumInfo repeats it as privateNum.
            productObj.put("name", codeBean.phoneNumber);
            productObj.put("quantity", 1);
            // Price goes through as the string the caller passed; the currency is fixed to USD
            // whatever the caller's locale.
            productObj.put("price", price);
            productObj.put("currency", "USD");
            productObj.put("callPlanType", 1);

            // buildPrivateNumInfo returns null only after a JSONException, and then the order is
            // sent without privateNumInfo rather than failing.
            JSONObject telviVexObj = buildPrivateNumInfo(codeBean);
            if (telviVexObj != null) {
                productObj.put("privateNumInfo", telviVexObj);
            }
            orderObj.put("product", productObj);
            // addUpgradeInfo writes update=1 and currentProduct straight into orderObj. It has to
            // run before the toString below or those fields would be missing from the encrypted
            // body.
            if (isUpgradeSubs) {
                addUpgradeInfo(orderObj, oldCallPlanId, oldPmid, oldProductName);
            }
            // buildClientInfo returns null on any exception, and the order is still sent without
            // clientInfo in that case.
            JSONObject clientObj = buildClientInfo(context);
            if (clientObj != null) {
                orderObj.put("clientInfo", clientObj);
            }

            String jsonStr = orderObj.toString();
            Logger.info(TAG, "jsonStr: " + jsonStr);

            // String.getBytes uses the platform default charset, which is UTF-8 on Android, so the
            // server must decode the decrypted bytes as UTF-8.
            byte[] encryptedBytes = CipherUtil.encrypt(jsonStr.getBytes(), publicKey);
            String enc_req = Base64Util.encode(encryptedBytes);
            // Base64 output can contain '+', '/' and '='. URL-encoding keeps a '+' from being read
            // as a space once the value sits in the query string below.
            enc_req = URLEncoder.encode(enc_req, "utf-8");
            request = enc_req;
        } catch (Exception e) {
            Logger.info(TAG, e.getLocalizedMessage());
        }
        // The IP lookup happens only after a successful encryption. A null system context leaves
        // clientIp empty and gives "&clientIp=&request=...".
        if (!StringUtils.isEmpty(request)) {
            ISystemContext systemContext = Jucore.getInstance().getSystemContext();
            if (systemContext != null) {
                localIpAddress = systemContext.getLocalIpAddress();
            }
            return "&clientIp=" + localIpAddress + "&request=" + request;
        } else {
            return "";
        }
    }

    public static String getYearDescTag(Context context) {
        String oldTagDesc = context.getString(R.string.private_year_desc_package_tag);
        return oldTagDesc;
    }


    /**
     * Returns the "_new" tag text when CanBuyProductIds.enabled is true and either
     * containsZeroSuffix is false or productId passes isZeroSuffixProduct; every other case gets
     * the plain old tag. Example: containsZeroSuffix=true with productId
     * "CM_AND_IAP_CALLINGPLAN_06" is not a zero-suffix id, so the plain tag comes back even with
     * the flag on.
     */
    public static String getSixOldTagDesc(Context context, boolean containsZeroSuffix, String productId){
        String oldTagDesc = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    oldTagDesc = context.getString(R.string.private_six_desc_package_old_tag_new);
                } else{
                    oldTagDesc = context.getString(R.string.private_six_desc_package_old_tag);
                }
            }else{
                // 没有00
                oldTagDesc = context.getString(R.string.private_six_desc_package_old_tag);
            }
        } else{
            // 没有开关
            if (CanBuyProductIds.enabled) {
                oldTagDesc = context.getString(R.string.private_six_desc_package_old_tag_new);
            } else{
                oldTagDesc = context.getString(R.string.private_six_desc_package_old_tag);
            }
        }
        return oldTagDesc;
    }

    /**
     * Same decision table as getSixOldTagDesc, applied to the one-plan upgrade tag resources:
     * "_new" text only when the flag is on and the switch is off or the id is a "_00" id.
     */
    public static String getOneUpgradeTagDesc(Context context, boolean containsZeroSuffix, String productId){
        String oldTagDesc = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    oldTagDesc = context.getString(R.string.private_one_desc_package_upgrade_tag_new);
                } else{
                    oldTagDesc = context.getString(R.string.private_one_desc_package_upgrade_tag);
                }
            }else{
                // 没有00
                oldTagDesc = context.getString(R.string.private_one_desc_package_upgrade_tag);
            }
        } else{
            // 没有开关
            if (CanBuyProductIds.enabled) {
                oldTagDesc = context.getString(R.string.private_one_desc_package_upgrade_tag_new);
            } else{
                oldTagDesc = context.getString(R.string.private_one_desc_package_upgrade_tag);
            }
        }
        return oldTagDesc;
    }

    /**
     * Example: containsZeroSuffix=false with the flag on returns "CM_AND_IAP_CALLINGPLAN_11_00"
     * whatever productId is. With containsZeroSuffix=true the "_00" id needs both a zero-suffix
     * productId and the flag.
     */
    public static String getCallingPlan11ProductId(boolean containsZeroSuffix, String productId){
        String productId06 = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    productId06 = "CM_AND_IAP_CALLINGPLAN_11_00";
                } else {
                    productId06 = "CM_AND_IAP_CALLINGPLAN_11";
                }
            }else{
                // 没有00
                productId06 = "CM_AND_IAP_CALLINGPLAN_11";
            }
        }else {
            // 没有开关
            if (CanBuyProductIds.enabled) {
                productId06 = "CM_AND_IAP_CALLINGPLAN_11_00";
            } else {
                productId06 = "CM_AND_IAP_CALLINGPLAN_11";
            }
        }
        return productId06;
    }
    /**
     * Exact matches against three literals; calling equals on the literal makes a null productId
     * return false.
     */
    public static boolean isCallPlan06Product(String productId){
        if("CM_AND_IAP_NEW_CALLINGPLAN_06".equals(productId)
                || "CM_AND_IAP_CALLINGPLAN_06".equals(productId)
                || "CM_AND_IAP_CALLINGPLAN_06_00".equals(productId)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The "new_..._06_upgrade" forms match by prefix, so
     * "ar_group_cm_and_iap_new_callingplan_06_upgrade_00" counts. The trial forms must match one
     * of four exact ids.
     */
    public static boolean isCallingPlan06UpgradeGroup(String productId){
        if(StringUtils.isEmpty(productId)){
            return false;
        }
        if(productId.startsWith("ar_group_cm_and_iap_new_callingplan_06_upgrade")
                || productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01")
                || productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00")
                   || productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade")
                   || productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01")
                   || productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00")){
               return true;
           }else{
               return false;
           }
    }

    /**
     * Prefix test only: trial ids ("callingplan_trial_06...") and "new_callingplan_06_upgrade" ids
     * do not start with these prefixes and return false here.
     */
    public static boolean isCallingPlan06GroupId(String productId){
        if(StringUtils.isEmpty(productId)){
            return false;
        }
        if(productId.startsWith("ar_group_cm_and_iap_callingplan_06") || productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_06")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Prefix match, so any suffix after "_upgrade", such as "_00" or "_01", still counts as a
     * one-plan upgrade group.
     */
    public static boolean isCallingPlan01UpgradeGroup(String productId){
        if(StringUtils.isEmpty(productId)){
            return false;
        }
        if(productId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade")
                || productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Prefix match on the standard and "cmn" forms of the eleven-plan group id; empty input is
     * rejected first so startsWith never sees it.
     */
    public static boolean isCallingPlan11GroupId(String productId){
        if(StringUtils.isEmpty(productId)){
            return false;
        }
        if(productId.startsWith("ar_group_cm_and_iap_callingplan_11")
                || productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_11")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Any id with the "ar_group_" prefix counts. isZeroSuffixProduct and both subscription
     * wrappers at the end of the class rest on this test.
     */
    public static boolean isGroupId(String productId){
        if(StringUtils.isEmpty(productId)){
            return false;
        }
        if(productId.startsWith("ar_group_")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Exact-match subset of isCallingPlan06UpgradeGroup covering only the four trial upgrade ids,
     * with their standard and "cmn" forms.
     */
    public static boolean isTrial06UpgradeGroup(String productId){
        if("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00".equals(productId)
                || "ar_group_cm_and_iap_callingplan_trial_06_upgrade_01".equals(productId)
                || "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00".equals(productId)
                   || "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01".equals(productId)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Exact matches only; the plain "CM_AND_IAP_CALLINGPLAN_06" purchase id is checked by
     * isCallPlan06Product instead.
     */
    public static boolean isNewCallingPlan06UpgradeProduct(String productId){
        if("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE".equals(productId)
        || "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00".equals(productId)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Same table as getCallingPlan11ProductId. Example: containsZeroSuffix=true, productId
     * "CM_AND_IAP_CALLINGPLAN_06_00", flag off gives "CM_AND_IAP_CALLINGPLAN_06".
     */
    public static String getCallingPlan06ProductId(boolean containsZeroSuffix, String productId){
        String productId06 = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    productId06 = "CM_AND_IAP_CALLINGPLAN_06_00";
                } else {
                    productId06 = "CM_AND_IAP_CALLINGPLAN_06";
                }
            }else{
                // 没有00
                productId06 = "CM_AND_IAP_CALLINGPLAN_06";
            }
        }else {
            // 没有开关
            if (CanBuyProductIds.enabled) {
                productId06 = "CM_AND_IAP_CALLINGPLAN_06_00";
            } else {
                productId06 = "CM_AND_IAP_CALLINGPLAN_06";
            }
        }
        return productId06;
    }

    /**
     * Exact matches on the eleven-plan purchase id and its "_00" form.
     */
    public static boolean isCallingPlan11Product(String productId){
        if("CM_AND_IAP_CALLINGPLAN_11".equals(productId)
                || "CM_AND_IAP_CALLINGPLAN_11_00".equals(productId)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * True for four fixed "_00" purchase ids or for any "ar_group_" id ending in "_00". Example:
     * "CM_AND_IAP_NEW_CALLINGPLAN_06_00" is not listed and not a group id, so it returns false.
     * The && makes isGroupId reject empty input before endsWith runs.
     */
    public static boolean isZeroSuffixProduct(String productId){
        if("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00".equals(productId)
                || "CM_AND_IAP_CALLINGPLAN_06_00".equals(productId)
                || "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00".equals(productId)
                || "CM_AND_IAP_CALLINGPLAN_11_00".equals(productId)
                || (isGroupId(productId) && productId.endsWith("_00"))){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Mutates the passed order in place. Both "id" and "pmId" take originPmid, while callPlanId
     * travels on its own. A failure midway is only logged, which can leave update=1 set without a
     * currentProduct.
     */
    public static void addUpgradeInfo(JSONObject orderObj, String callPlanId, String originPmid, String oldProductName) {
        try {
            Logger.info(TAG, "upgradeSubs : originPmid:" + originPmid + " " + callPlanId);
            orderObj.put("update", 1);
            JSONObject beforeUpdateProductObj = new JSONObject();
            beforeUpdateProductObj.put("mode", 2);
            beforeUpdateProductObj.put("type", 401);
            beforeUpdateProductObj.put("id", originPmid);
            beforeUpdateProductObj.put("pmId", originPmid);
            beforeUpdateProductObj.put("name", oldProductName);
            beforeUpdateProductObj.put("callPlanId", callPlanId);
            orderObj.put("currentProduct", beforeUpdateProductObj);
        } catch (Exception e) {
            Logger.info(TAG, "upgradeSubs : " + e.getLocalizedMessage());
        }
    }


    /**
     * Copies codeBean fields into the private-number block. A null codeBean throws a
     * NullPointerException, which this catch does not handle; buildSubscriptionRequest's catch
     * then returns "".
     */
    public static JSONObject buildPrivateNumInfo(CodeBean codeBean) {
        JSONObject privateNumInfo = new JSONObject();
        try {
            privateNumInfo.put("privateNum", codeBean.phoneNumber);
            privateNumInfo.put("type", codeBean.category);
            privateNumInfo.put("countryCode", codeBean.countryCode);

            // Only "CA" passes through. Any other value, including null, becomes "US"; for example
            // "GB" is sent as "US".
            if (codeBean.isoCountryName != null && codeBean.isoCountryName.equals("CA")) {
                privateNumInfo.put("isoCountryCode", codeBean.isoCountryName);
            } else {
                privateNumInfo.put("isoCountryCode", "US");
            }

            privateNumInfo.put("areaCode", codeBean.areaCode);
            privateNumInfo.put("providerId", codeBean.providerId);
            privateNumInfo.put("packageserviceId", codeBean.packageServiceId);
            privateNumInfo.put("payFlag", 60);
            privateNumInfo.put("sourceType", codeBean.phoneType);

            Logger.info(TAG, "buildPrivateNumInfo:" + privateNumInfo.toString());
            return privateNumInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Collects OS, app version, device model, environment flags, locale, time zone, location and
     * IP for the order's clientInfo; any exception along the way makes the result null.
     */
    public static JSONObject buildClientInfo(Context context) {
        try {
            JSONObject clientInfo = new JSONObject();
            clientInfo.put("os", 2);
            clientInfo.put("osVersion", android.os.Build.VERSION.RELEASE);
            clientInfo.put("domainId", 11);
            clientInfo.put("appType", 0);
            clientInfo.put("appVersion", AppUtil.getVersionName(context));
            clientInfo.put("deviceModel", android.os.Build.MODEL);
            clientInfo.put("deviceType", 1);
            clientInfo.put("deviceName", android.os.Build.DISPLAY);

            // Boolean checks are sent as 1 or 0 integers rather than JSON booleans.
            int rooted = DeviceCheck.getInstance().isRooted() ? 1 : 0;
            clientInfo.put("rooted", rooted);
            int simulator = DeviceCheck.isSimulator() ? 1 : 0;
            clientInfo.put("simulator", simulator);
            int vpn = NetworkUtil.isVpnConnected() ? 1 : 0;
            clientInfo.put("connectedVPN", vpn);

            // A fixed list of eight package names whose presence on the device is reported.
            String[] apps = {
                    "com.tencent.mm",
                    "com.tencent.mobileqq",
                    "com.facebook.orca",
                    "com.facebook.katana",
                    "com.whatsapp",
                    "jp.naver.line.android",
                    "com.viber.voip",
                    "com.eg.android.AlipayGphone"
            };
            // Only the installed names from the list come back, and they are joined with commas
            // into one string below.
            ArrayList<String> installedApps = DeviceCheck.checkInstalledApps(apps);
            if (installedApps != null && !installedApps.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String installedApp : installedApps) {
                    sb.append(installedApp).append(",");
                }
                String appList = sb.toString();
                // Drops the trailing comma: ["a","b"] builds "a,b," and becomes "a,b". The
                // non-empty check above guarantees a comma exists, so lastIndexOf is never -1.
                String line = appList.substring(0, appList.lastIndexOf(","));
                clientInfo.put("appList", line);
            }
            //获取sim卡的国家代码
            String countryCode = CallLauncher.getSimInfo(context).simCountryCode;
            // simCC is left out entirely when no SIM country code is available.
            if (countryCode != null) {
                clientInfo.put("simCC", countryCode);
            }
            // Resources.getSystem() gives the device-wide locale, not any locale override the app
            // applies to its own resources.
            clientInfo.put("language", Resources.getSystem().getConfiguration().locale.getLanguage());
            ISystemContext systemContext = Jucore.getInstance().getSystemContext();
            if (systemContext != null) {
                // The system context is fetched once here and reused for clientIp below, and both
                // fields are skipped when it is null.
                clientInfo.put("timezone", systemContext.getTimeZone());
            }
            // Short standard-time name of the default zone in US English (daylight=false); for
            // example, Los Angeles yields "PST" even in summer.
            String displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US);
            clientInfo.put("tzOffset", displayName);
            GeoPoint self = new GeoPoint(-1L, true);
            // Coordinates go out as strings through String.valueOf, not as JSON numbers.
            clientInfo.put("lng", String.valueOf(self.longitude));
            clientInfo.put("lat", String.valueOf(self.latitude));
            if (systemContext != null) {
                String clientIp = systemContext.getLocalIpAddress();
                // clientIp is added only when it is non-null and non-empty, unlike the query
                // strings, which always carry a clientIp parameter.
                if (clientIp != null && !clientIp.isEmpty()) {
                    clientInfo.put("clientIp", clientIp);
                }
            }
            return clientInfo;
        } catch (Exception e) {
            Logger.error(TAG, "makeFullClientInfo exception e " + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Parses result as purchase JSON and copies its fields into a verification order. An empty
     * result returns "" at once; malformed JSON throws in the JSONObject constructor and also ends
     * in "".
     */
    public static String verifySubscription(String result, IClientInstance clientInst) {
        Logger.info(TAG, "verifyAPSubs : " + result);
        String reqValue = "";
        String clientIp = "";
        if (StringUtils.isEmpty(result)) {
            Logger.info(TAG, "verifyAPSubs invalid params");
            return reqValue;
        }

        String request = "";
        try {
            AppSession appSession = AppSession.getInstance();

            JSONObject signedObj = new JSONObject(result);

            JSONObject orderObj = new JSONObject();
            orderObj.put("publicId", appSession.getUserInfo().publicId);
            orderObj.put("userId", appSession.getUserInfo().userId);
            orderObj.put("deviceId", clientInst.GetDeviceID("", 0));

            orderObj.put("paymentMethod", 2);
            // opt* getters return "", false or 0 for missing keys, so an incomplete purchase JSON
            // still yields a request instead of an exception.
            orderObj.put("developerPayload", signedObj.optString("developerPayload"));
            orderObj.put("pmOrderId", signedObj.optString("orderId"));
            // The store's purchaseToken is sent under "receipt" and its orderId under "pmOrderId".
            orderObj.put("receipt", signedObj.optString("purchaseToken"));

            orderObj.put("autoRenewing", signedObj.optBoolean("autoRenewing"));
            orderObj.put("packageName", signedObj.optString("packageName"));
            orderObj.put("productId", signedObj.optString("productId"));
            orderObj.put("purchaseTime", signedObj.optLong("purchaseTime"));
            orderObj.put("purchaseState", signedObj.optInt("purchaseState"));

            String strBD = orderObj.toString();
            Logger.debug(TAG, "verifyAPSubs, encrypt before jsonStr: " + strBD);
            // Same encrypt, Base64 and URL-encode chain as buildSubscriptionRequest, so the server
            // decodes both requests alike.
            byte[] encryptedBytes = CipherUtil.encrypt(strBD.getBytes(), publicKey);
            String enc_req = Base64Util.encode(encryptedBytes);
            enc_req = URLEncoder.encode(enc_req, "utf-8");
            request = enc_req;
        } catch (Exception e) {
            Logger.error(TAG, "verifyGPSubs exception e " + e.getLocalizedMessage());
        }
        if (!StringUtils.isEmpty(request)) {
            ISystemContext systemContext = Jucore.getInstance().getSystemContext();
            if (systemContext != null) {
                clientIp = systemContext.getLocalIpAddress();
            }
            return "&clientIp=" + clientIp + "&request=" + request;
        } else {
            return "";
        }
    }

    /**
     * Builds the encrypted failure report; failureSubType is written as "type" and also picks the
     * extra fields below. Returns "" when the session is missing or building fails.
     */
    public static String reportSubsFailure(String developerPayload, int failureSubType, IClientInstance clientInst) {
        Logger.info(TAG, "reportAPSubs");
        String ret = "";
        AppSession appSession = AppSession.getInstance();
        if (appSession == null) {
            Logger.info(TAG, "reportAPSubs params null");
            return ret;
        }
        String request = "";
        try {
            JSONObject orderObj = new JSONObject();
            orderObj.put("publicId", appSession.getUserInfo().publicId);
            orderObj.put("userId", appSession.getUserInfo().userId);
            // clientInst is not checked for null; a null one throws here and the catch yields "".
            orderObj.put("deviceId", clientInst.GetDeviceID("", 0));
            orderObj.put("type", failureSubType);

            orderObj.put("name", "payment failed");
            orderObj.put("detail", "");

            // developerPayload is left out instead of being sent empty when the caller has none.
            if (!StringUtils.isEmpty(developerPayload)) {
                orderObj.put("developerPayload", developerPayload);
            }
            // bid is a fixed literal, not read from the running package.
            orderObj.put("bid", "com.cysano.cysanoAdhoc");
            // Only type 10 adds empty receipt and restoreTypes keys; every other type omits them.
            if (10 == failureSubType) {
                orderObj.put("receipt", "");
                orderObj.put("restoreTypes", "");
            }
            String strBD = orderObj.toString();
            Logger.debug(TAG, "reportAPSubs, encrypt before jsonStr: " + strBD);
            byte[] encryptedBytes = CipherUtil.encrypt(strBD.getBytes(), publicKey);
            String enc_req = Base64Util.encode(encryptedBytes);
            enc_req = URLEncoder.encode(enc_req, "utf-8");
            request = enc_req;
        } catch (Exception e) {
            Logger.info(TAG, "" + e.getLocalizedMessage());
        }

        if (!StringUtils.isEmpty(request)) {
            String clientIp = "";
            ISystemContext systemContext = Jucore.getInstance().getSystemContext();
            if (systemContext != null) {
                clientIp = systemContext.getLocalIpAddress();
            }
            return "&clientIp=" + clientIp + "&request=" + request;
        } else {
            return "";
        }
    }

    /**
     * Unlike the other builders it returns a JSON body: "bd" holds the Base64 ciphertext without
     * URL encoding, next to fixed domainId and payWay values and a timestamp. The order carries no
     * publicId.
     */
    public static JSONObject buildRestorePurchaseRequest(String productId, String receipt, IClientInstance clientInst) {
        Logger.info(TAG, "restorePurchaseProduct");
        JSONObject retObj = null;
        AppSession appSession = AppSession.getInstance();
        if (appSession == null) {
            Logger.info(TAG, "restorePurchaseProduct params null");
            return retObj;
        }

        try {
            retObj = new JSONObject();
            JSONObject orderObj = new JSONObject();
            orderObj.put("userId", appSession.getUserInfo().userId);
            orderObj.put("deviceId", clientInst.GetDeviceID("", 0));
            orderObj.put("appType", 0);
            orderObj.put("productId", productId);
            orderObj.put("receipt", receipt);

            String strBD = orderObj.toString();
            Logger.debug(TAG, "restorePurchaseProduct, encrypt before jsonStr: " + strBD);
            byte[] encryptedBytes = CipherUtil.encrypt(strBD.getBytes(), publicKey);
            String enc_req = Base64Util.encode(encryptedBytes);

            retObj.put("bd", enc_req);
            retObj.put("domainId", 11);
            retObj.put("payWay", 2);
            retObj.put("timestamp", DateUtil.now());
        } catch (Exception e) {
            // Discards any partly filled object, so a caller gets either a complete body or null.
            retObj = null;
        }
        return retObj;
    }

    /**
     * Picks description text by id family in a fixed order and returns "" for ids in no family. A
     * null productId throws at the first startsWith; callplan is read only for trial ids.
     */
    public static String getCallPlanDescription(String productId, Callplan callplan, Context context) {
        String content = "";
        if (productId.startsWith("ar_group_cm_and_iap_new_callingplan_01_upgrade") ||
                productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")) {
            // "" + "1" is just the string "1", passed as the format argument of the resource text.
            content = context.getString(R.string.Key_7108, "" + "1");
            return content;
        }

        // Trial ids ("callingplan_trial_06...") do not start with "callingplan_06", so they fall
        // through to the exact trial check below rather than being caught here.
        if (productId.startsWith("ar_group_cm_and_iap_callingplan_06") ||
                productId.startsWith("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_06") ||
                productId.startsWith("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade")) {
            content = context.getString(R.string.Key_7109, "" + "6");
            return content;
        }


        if (productId.startsWith("ar_group_cm_and_iap_callingplan_11") ||
                productId.startsWith("ar_group_cm_and_iap_cmn_callingplan_11")) {
            content = context.getString(R.string.Key_7110, "" + "1");
            return content;
        }

        if (productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01") ||
                productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00") ||
                productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01") ||
                productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00")) {
            int expiration = callplan.expiration;
            // Example: expiration 3 gives Key_7105 formatted with "3", while expiration 10 gives
            // the six-plan text Key_7109 with "6".
            if (expiration <= 7) {
                content = context.getString(R.string.Key_7105, "" + expiration);

            } else {
                content = context.getString(R.string.Key_7109, "" + "6");
            }
            return content;
        }
        return content;
    }

    /**
     * Same decision table as getSixOldTagDesc, returning the six-plan upgrade tag resources
     * instead of the old ones.
     */
    public static String getSixUpgradeTagDesc(Context context, boolean containsZeroSuffix, String productId){
        String oldTagDesc = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag_new);
                } else{
                    oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag);
                }
            }else{
                // 没有00
                oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag);
            }
        } else{
            // 没有开关
            if (CanBuyProductIds.enabled) {
                oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag_new);
            } else{
                oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag);
            }
        }
        return oldTagDesc;
    }

    /**
     * Same table as getCallingPlan06ProductId for the six-plan upgrade id: "_00" only when the
     * flag is on and the switch is off or productId is a zero-suffix id.
     */
    public static String getNewCallingPlan06UpgradeProductId(boolean containsZeroSuffix, String productId){
        String productId06 = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00";
                } else {
                    productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE";
                }
            }else{
                // 没有00
                productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE";
            }
        }else {
            // 没有开关
            if (CanBuyProductIds.enabled) {
                productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00";
            } else {
                productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE";
            }
        }
        return productId06;
    }

    /**
     * Same table again for the one-plan upgrade id; the local name productId06 is shared with the
     * other id helpers.
     */
    public static String getNewCallingPlan01UpgradeProductId(boolean containsZeroSuffix, String productId){
        String productId06 = "";
        if(containsZeroSuffix){
            if(isZeroSuffixProduct(productId)){
                // 包含00
                if (CanBuyProductIds.enabled) {
                    productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00";
                } else {
                    productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE";
                }
            }else{
                // 没有00
                productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE";
            }
        }else {
            // 没有开关
            if (CanBuyProductIds.enabled) {
                productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00";
            } else {
                productId06 = "CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE";
            }
        }
        return productId06;
    }

    /**
     * Only the four "_00" purchase ids are rerouted; any other id comes back unchanged. Example:
     * "CM_AND_IAP_CALLINGPLAN_06_00" with containsZeroSuffix=true and the flag off returns
     * "CM_AND_IAP_CALLINGPLAN_06", and with the flag on it comes back as it was.
     */
    public static String resolveProductId(String productId, boolean containsZeroSuffix){
        if("CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00".equals(productId)){
            return getNewCallingPlan01UpgradeProductId(containsZeroSuffix, productId);
        }else if("CM_AND_IAP_CALLINGPLAN_06_00".equals(productId)){
            return getCallingPlan06ProductId(containsZeroSuffix, productId);
        }else if("CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00".equals(productId)){
            return getNewCallingPlan06UpgradeProductId(containsZeroSuffix, productId);
        }else if("CM_AND_IAP_CALLINGPLAN_11_00".equals(productId)){
            return getCallingPlan11ProductId(containsZeroSuffix, productId);
        }
        return productId;
    }

    /**
     * Standard builds are checked first. There only the exact standard "_00" trial id is kept, and
     * anything else, null included, becomes the standard "_01" id. The "cmn" build mirrors this,
     * and a build that is neither gets "".
     */
    public static String getTrialUpgradeProductId(String itemId) {
        if(AppEnvironment.isStandardVersion(KexinApp.getInstance())){
            if ("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00".equals(itemId)) {
                return "ar_group_cm_and_iap_callingplan_trial_06_upgrade_00";
            } else {
                return "ar_group_cm_and_iap_callingplan_trial_06_upgrade_01";
            }
        } else if(AppEnvironment.isCmnVersion(KexinApp.getInstance())){
            if ("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00".equals(itemId)) {
                return "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00";
            } else {
                return "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01";
            }
        }
        return "";
    }

    /**
     * Picks the tag from the trial id alone, with no flag or switch involved: the two "_00" trial
     * ids get the new upgrade tag, and everything else, null included, gets the plain one.
     */
    public static String getTrialUpgradeTagDesc(String trialItemId, Context context){
        String oldTagDesc = "";
        if("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00".equals(trialItemId)
                || "ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00".equals(trialItemId)){
            // 包含00
            oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag_new);
        }else{
            // 没有00
            oldTagDesc = context.getString(R.string.private_six_desc_package_upgrade_tag);
        }
        return oldTagDesc;
    }

    /** Auto-renewing subscriptions are sold under "ar_group_" ids. */
    public static boolean isSubscription(String productId) {
        // Delegates to isGroupId, so null or empty ids are not subscriptions.
        return isGroupId(productId);
    }

    /** The free trial calling plan; a plan row without a product id is one too. */
    public static boolean isTrialPlan(String productId) {
        // Only this exact literal matches; calling equals on the literal makes a null or empty id
        // return false.
        return "CM_TRIAL_CALLINGPLAN".equals(productId);
    }

    /** The group products are subscriptions: they renew by themselves. */
    public static boolean isSubscriptionProduct(String productId) {
        // Same check as isSubscription; both rest on isGroupId and cannot disagree while that
        // delegation stays.
        return isGroupId(productId);
    }
}
