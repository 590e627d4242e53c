package ws.cysano.im.JucoreAdp.CbImplement;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.AppSession;
import app.telvivex.random.DirectBuyNumberManager;
import app.telvivex.random.TelviVexCache;
import app.util.Logger;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.KexinApp;

/**
 * The private-number requests made through the client library's REST call, each under its own
 * command tag, and their replies, which come back through ClientInstCallback and go out as the
 * broadcasts the screens handle.
 */
public class CommonRestCall {
    public static final int TAG_LOCK_NUMBER = 41;
    public static final int TAG_RANDOM_LOCK = 42;
    public static final int TAG_COUNTRIES = 43;
    public static final int TAG_RECYCLE_TIME = 44;
    public static final int TAG_APP_NAME = 45;
    /** A private number's black list saved: answered as SET_PRIVATE_NUMBER_PARAM with this tag. */
    public static final int TAG_BLOCK_LIST = 8;

    private static void call(int cmdTag, JSONObject data, String path) {
        Jucore.getInstance().getClientInstance().CommonRestCall(0L, cmdTag, data.toString(), path, 0L);
    }

    /** Holds the number for the account while it is being bought; trial for a free trial. */
    public static void lockNumber(String phoneNumber, String countryCode, String providerId, boolean trial) {
        try {
            call(TAG_LOCK_NUMBER, new JSONObject().put("phoneNumber", phoneNumber)
                    .put("countryCode", Integer.parseInt(countryCode))
                    .put("providerId", Integer.parseInt(providerId)).put("trial", trial), "/number/lock");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Holds a number of the country, chosen by the server, to be bought directly. */
    public static void randomLockPhoneNumberForDirectBuy(int countryCode) {
        try {
            call(TAG_RANDOM_LOCK, new JSONObject().put("countryCode", countryCode), "/number/randomLock");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The countries numbers are offered in. */
    public static void getNumberCountries() {
        call(TAG_COUNTRIES, new JSONObject(), "/number/countries");
    }

    /** How long a number's details may be shown from the cache. */
    public static void getNumberRecycleBufferTime() {
        call(TAG_RECYCLE_TIME, new JSONObject(), "/number/recycleBufferTime");
    }

    /** Tells the number service which app the account uses. */
    public static void updateAppNameAndIsTestAccount() {
        try {
            call(TAG_APP_NAME, new JSONObject().put("appName", KexinApp.getInstance().getPackageName()), "/number/appName");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds the number to the black list (type 2) of the private number. */
    public static void saveBlockList(String localNumber, String phoneNumber, int type) {
        try {
            call(TAG_BLOCK_LIST, new JSONObject().put("phoneNumber", localNumber).put("number", phoneNumber)
                    .put("type", type), "/number/blockList");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A reply to a request made here: the broadcast its screen waits for. */
    public static void onResponse(int cmdTag, int errCode, String result) {
        Intent intent;
        JSONObject json = null;
        try {
            json = result == null ? null : new JSONObject(result);
        } catch (JSONException e) {
            Logger.error("CommonRestCall", "reply not read: " + e);
        }
        if (cmdTag == TAG_LOCK_NUMBER) {
            intent = new Intent("ws.cysano.im.model.constant.LOCK_PRIVATE_NUMBER");
            intent.putExtra("lock_phone_number", errCode == 0);
            intent.putExtra("phoneNumberIsFreeTrial", json != null && json.optBoolean("trial"));
        } else if (cmdTag == TAG_RANDOM_LOCK) {
            intent = new Intent("ws.cysano.im.model.constant.GET_MC_RANDOM_PHONE_NUMBER");
            CodeBean code = null;
            if (errCode == 0 && json != null) {
                code = new CodeBean();
                code.phoneNumber = json.optString("phoneNumber");
                code.countryCode = json.optInt("countryCode");
                code.areaCode = json.optInt("areaCode");
                code.isoCountryName = json.optString("isoCountryName");
                code.providerId = json.optInt("providerId");
                intent.putExtra("code_bean", code);
            }
            DirectBuyNumberManager.getInstance().setCodeBean(code);
        } else if (cmdTag == TAG_BLOCK_LIST) {
            intent = new Intent("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM");
        } else {
            if (cmdTag == TAG_COUNTRIES && json != null && json.optJSONArray("countries") != null) {
                JSONArray countries = json.optJSONArray("countries");
                int[] codes = new int[countries.length()];
                for (int i = 0; i < codes.length; i++) {
                    codes[i] = countries.optInt(i);
                }
                AppSession.getInstance().availableCountryCodes = codes;
            } else if (cmdTag == TAG_RECYCLE_TIME && json != null) {
                TelviVexCache.getInstance().setCacheDuration(json.optLong("seconds"));
            }
            return;
        }
        intent.putExtra("command_tag", cmdTag);
        intent.putExtra("errCode", errCode);
        Context context = KexinApp.getInstance();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
