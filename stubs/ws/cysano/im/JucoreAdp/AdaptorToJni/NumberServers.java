package ws.cysano.im.JucoreAdp.AdaptorToJni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.VirtualNumberCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.MyBalanceInfo;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneInfoCanApply;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;

/**
 * Stand-in for the private-number (TelviVex) servers, which can't be had: in memory, per process.
 * The numbers offered for a country and area code are derived from them (for North America the
 * 555-01xx range kept for fiction, one of them a vanity number); a number that is locked or
 * ordered is taken and offered no more. A lock holds a number for its account, an order (a rebind
 * to a call plan) makes it the account's, and the account's numbers, their settings and their
 * plans are listed from here. Each reply goes to the adapter's private-number callback, or for the
 * REST paths (/number/...) to the client callback.
 */
public final class NumberServers {
    /** The number is taken by another account. */
    public static final int ERR_TAKEN = 660;
    static final int LOCKED = 1;
    static final int ORDERED = 2;

    static final class Held {
        long user;
        int state;
        int callPlanId;
        PrivatePhoneInfoCanApply info;
        TelviVexSettingParam settings = new TelviVexSettingParam();
    }

    /** Taken numbers, by number. */
    static final Map<String, Held> taken = new LinkedHashMap<>();
    /** Area codes of Canada among those served (all other codes of country 1 are the US). */
    private static final List<String> CANADA = Arrays.asList("416", "647", "514", "604", "403", "613");

    private NumberServers() {
    }

    private static VirtualNumberCallback cb() {
        VirtualNumberCallback c = Jucore.getInstance().getVirtualNumberCallback();
        return c != null ? c : new VirtualNumberCallback();
    }

    /** A number of the country for the area code (up to six digits; 0 for any area). */
    private static PrivatePhoneInfoCanApply number(int countryCode, String area, int index) {
        PrivatePhoneInfoCanApply n = new PrivatePhoneInfoCanApply();
        n.countryCode = countryCode;
        String national;
        if (countryCode == 1) {
            String prefix = area.length() < 3 ? new String[]{"212", "310", "415"}[index % 3] : area;
            national = prefix + ("55501" + (index == 0 ? "00" : String.valueOf(10 + index))).substring(prefix.length() - 3);
            n.areaCode = Integer.parseInt(national.substring(0, 3));
            n.isoCountryName = CANADA.contains(national.substring(0, 3)) ? "CA" : "US";
            n.country = "CA".equals(n.isoCountryName) ? "Canada" : "United States";
        } else {
            national = "794601" + (index == 0 ? "00" : String.valueOf(10 + index));
            n.areaCode = Integer.parseInt(area.isEmpty() ? "0" : area);
            n.isoCountryName = String.valueOf(countryCode);
        }
        n.phoneNumber = countryCode + national;
        // The first number of each list is a vanity (round) number.
        n.category = index == 0 ? 1 : 0;
        n.specialNumber = index == 0;
        n.providerId = 1;
        n.canSelectPackage = index == 0;
        return n;
    }

    private static boolean free(String phoneNumber, long user) {
        Held h = taken.get(phoneNumber);
        return h == null || (h.user == user && h.state == LOCKED);
    }

    /** The free numbers of the area code, then those of the neighbouring codes. */
    static synchronized Vector<PrivatePhoneInfoCanApply> offer(long user, int countryCode, int areaCode, Vector<String> areaCodes) {
        Vector<String> areas = new Vector<>();
        areas.add(areaCode == 0 ? "" : String.valueOf(areaCode));
        if (areaCodes != null) {
            areas.addAll(areaCodes);
        }
        Vector<PrivatePhoneInfoCanApply> list = new Vector<>();
        for (String area : areas) {
            for (int i = 0; i < 10; i++) {
                PrivatePhoneInfoCanApply n = number(countryCode, area, i);
                if (free(n.phoneNumber, user)) {
                    list.add(n);
                }
            }
        }
        return list;
    }

    static int requestTelviVex(long user, long cmdCookie, int cmdTag, int countryCode, int areaCode, Vector<String> areaCodes) {
        Vector<PrivatePhoneInfoCanApply> list = new Vector<>();
        int errCode = user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0;
        if (errCode == 0) {
            list = offer(user, countryCode, areaCode, areaCodes);
        }
        cb().OnRequestTelviVexResponse(cmdCookie, cmdTag, errCode, list, 0);
        return 0;
    }

    static int checkNumberStatus(long user, long cmdCookie, int cmdTag, String phoneNumber) {
        int errCode;
        synchronized (NumberServers.class) {
            errCode = user == 0 ? Servers.ERR_NOT_SIGNED_IN : free(phoneNumber, user) ? 0 : ERR_TAKEN;
        }
        cb().OnCheckNumberStatusResponse(cmdCookie, cmdTag, errCode);
        return 0;
    }

    /** Takes the number for the account: locked, or (an order) its own with the call plan. */
    private static synchronized int take(long user, PrivatePhoneInfoCanApply info, int state, int callPlanId) {
        if (user == 0) {
            return Servers.ERR_NOT_SIGNED_IN;
        }
        if (!free(info.phoneNumber, user)) {
            return ERR_TAKEN;
        }
        Held h = taken.get(info.phoneNumber);
        if (h == null) {
            h = new Held();
            h.info = info;
            h.settings.phoneNumber = info.phoneNumber;
            taken.put(info.phoneNumber, h);
        }
        h.user = user;
        h.state = state;
        h.callPlanId = callPlanId;
        return 0;
    }

    static int rebind(long user, long cmdCookie, int cmdTag, int countryCode, int areaCode, String phoneNumber, int phoneType, int callPlanId, boolean specialNumber, int providerId) {
        PrivatePhoneInfoCanApply info = new PrivatePhoneInfoCanApply();
        info.countryCode = countryCode;
        info.areaCode = areaCode;
        info.phoneNumber = phoneNumber;
        info.phoneType = phoneType;
        info.specialNumber = specialNumber;
        info.providerId = providerId;
        int errCode = take(user, info, ORDERED, callPlanId);
        cb().OnRebindPhoneNumResponse(cmdCookie, cmdTag, errCode, callPlanId);
        return 0;
    }

    static int telviVexSetting(long user, long cmdCookie, int cmdTag, TelviVexSettingParam param) {
        int errCode;
        synchronized (NumberServers.class) {
            Held h = taken.get(param.phoneNumber);
            errCode = user == 0 ? Servers.ERR_NOT_SIGNED_IN : h == null || h.user != user ? Servers.ERR_NOT_FOUND : 0;
            if (errCode == 0) {
                h.settings = param;
            }
        }
        cb().OnTelviVexSettingResponse(cmdCookie, cmdTag, errCode);
        return 0;
    }

    /** The numbers the account has ordered, with their settings. */
    static int getTelviVexList(long user, long cmdCookie, int cmdTag) {
        Vector<PrivatePhoneItemOfMine> list = new Vector<>();
        synchronized (NumberServers.class) {
            for (Held h : taken.values()) {
                if (h.user == user && h.state == ORDERED) {
                    PrivatePhoneItemOfMine item = new PrivatePhoneItemOfMine();
                    item.countryCode = h.info.countryCode;
                    item.areaCode = h.info.areaCode;
                    item.phoneNumber = h.info.phoneNumber;
                    item.providerId = h.info.providerId;
                    item.payType = 1;
                    item.callPlanId = h.callPlanId;
                    item.displayName = h.settings.displayName;
                    item.primaryFlag = h.settings.primaryFlag == 1;
                    item.suspendFlag = h.settings.suspendFlag == 1;
                    list.add(item);
                }
            }
        }
        cb().OnGetTelviVexListResponse(cmdCookie, cmdTag, user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0, list);
        return 0;
    }

    /** The call plans the account's numbers are bound to. */
    static int getMyBalance(long user, long cmdCookie, int cmdTag) {
        MyBalanceInfo info = new MyBalanceInfo();
        info.thePlansList = new Vector<>();
        synchronized (NumberServers.class) {
            for (Held h : taken.values()) {
                if (h.user == user && h.state == ORDERED) {
                    Callplan plan = new Callplan();
                    plan.planId = h.callPlanId;
                    plan.phoneNum = h.info.phoneNumber;
                    // The plan's product is the billing server's: not known here.
                    plan.productId = "";
                    info.thePlansList.add(plan);
                }
            }
        }
        cb().OnGetMyBalanceResponse(cmdCookie, cmdTag, user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0, info);
        return 0;
    }

    /** Country codes whose numbers are offered. */
    static final int[] COUNTRIES = {1, 44, 32, 61, 31, 33, 45, 48, 43, 46};
    /** Seconds a number's details may be shown from the client's cache. */
    static final long RECYCLE_BUFFER_SECONDS = 7 * 24 * 3600;

    /**
     * The REST paths of the number service: lock a number, lock a random one of a country, the
     * countries served, the cache time, the app in use.
     */
    static int rest(long user, long cmdCookie, int cmdTag, String data, String path) {
        int errCode = 0;
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(data);
            PrivatePhoneInfoCanApply info = null;
            if (path.equals("/number/lock")) {
                info = new PrivatePhoneInfoCanApply();
                info.phoneNumber = request.getString("phoneNumber");
                info.countryCode = request.getInt("countryCode");
                info.providerId = request.getInt("providerId");
                result.put("trial", request.getBoolean("trial"));
            } else if (path.equals("/number/randomLock")) {
                for (PrivatePhoneInfoCanApply n : offer(user, request.getInt("countryCode"), 0, null)) {
                    if (info == null && n.category == 0) {
                        info = n;
                    }
                }
                errCode = info == null ? ERR_TAKEN : 0;
            } else if (path.equals("/number/countries")) {
                result.put("countries", new JSONArray(COUNTRIES));
            } else if (path.equals("/number/recycleBufferTime")) {
                result.put("seconds", RECYCLE_BUFFER_SECONDS);
            } else if (!path.equals("/number/appName")) {
                errCode = Servers.ERR_NOT_FOUND;
            }
            if (info != null) {
                errCode = take(user, info, LOCKED, 0);
                result.put("phoneNumber", info.phoneNumber).put("countryCode", info.countryCode)
                        .put("areaCode", info.areaCode).put("isoCountryName", info.isoCountryName)
                        .put("providerId", info.providerId);
            }
        } catch (JSONException e) {
            errCode = Servers.ERR_BAD_REQUEST;
        }
        ClientInstCallback c = Jucore.getInstance().getInstCallback();
        (c != null ? c : new ClientInstCallback()).OnCommonRestCallResponse(cmdCookie, cmdTag, errCode,
                errCode == 0 ? result.toString() : null);
        return 0;
    }
}
