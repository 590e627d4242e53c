package ws.cysano.im.JucoreAdp.AdaptorToJni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.VirtualNumberCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GetVirtualProductResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.MyBalanceInfo;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneInfoCanApply;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.JucoreAdp.Types.DataStructs.SubscribleProduct;
import ws.cysano.im.JucoreAdp.Types.DataStructs.TelviVexSettingParam;
import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;

/**
 * Stand-in for the private-number (TelviVex) servers, which can't be had: in memory, per process.
 * The numbers offered for a country and area code are derived from them (for North America the
 * 555-01xx range kept for fiction, one of them a vanity number); a number that is locked or
 * ordered is taken and offered no more. A lock holds a number for its account, an order (a rebind
 * to a call plan the account holds) makes it the account's (the first its main number, on the
 * six-month trial plan), and the account's numbers, their settings (one main number an account)
 * and their plans are listed from here. The calling plans are sold from a list (product, price, minutes, texts, days); a
 * paid plan orders the number on it, its days running on from those the number has left, so a
 * renewal adds its days. Each reply goes to the adapter's private-number callback, or for the REST paths
 * (/number/...) to the client callback.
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
        /** The call plan the number is ordered on. */
        Callplan plan;
        /** The numbers it blocks. */
        final Set<String> blocked = new LinkedHashSet<>();
    }

    /** A number is ordered on the six-month trial plan, as the get-a-number screens give it. */
    static final String TRIAL_PRODUCT = "ar_group_cm_and_iap_callingplan_trial_06_upgrade_01";
    static final int TRIAL_DAYS = 180;

    private static Callplan trialPlan(int planId, String phoneNumber) {
        Callplan plan = new Callplan();
        plan.planId = planId;
        plan.phoneNum = phoneNumber;
        plan.productId = TRIAL_PRODUCT;
        plan.planName = "Trial calling plan";
        plan.maxTotalMinutes = 300;
        plan.maxTotalTexts = 100;
        plan.expiration = TRIAL_DAYS;
        plan.startTime = System.currentTimeMillis() / 1000;
        plan.endTime = plan.startTime + TRIAL_DAYS * 24 * 3600L;
        return plan;
    }

    /** The calling plans sold (multi-country ones MC_): product id, price (USD), minutes, texts, days. */
    static final Object[][] PLANS = {
            {"CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE", 7.99f, 100, 100, 30},
            {"CM_AND_IAP_NEW_CALLINGPLAN_01_UPGRADE_00", 7.99f, 100, 100, 30},
            {"CM_AND_IAP_CALLINGPLAN_06", 17.99f, 200, 100, 180},
            {"CM_AND_IAP_CALLINGPLAN_06_00", 17.99f, 200, 100, 180},
            {"CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE", 24.99f, 300, 100, 180},
            {"CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE_00", 24.99f, 300, 100, 180},
            {"CM_AND_IAP_CALLINGPLAN_11", 44.99f, 1000, 0, 365},
            {"CM_AND_IAP_CALLINGPLAN_11_00", 44.99f, 1000, 0, 365},
            {"MC_CM_AND_IAP_CALLINGPLAN_01", 9.99f, 100, 50, 30},
            {"MC_CM_AND_IAP_CALLINGPLAN_06", 29.99f, 300, 100, 180},
            {"MC_CM_AND_IAP_CALLINGPLAN_11", 54.99f, 1000, 300, 365}};
    /** The plan length in a product id (callingplan_01, _06, _11): one month, six, a year. */
    private static final Pattern LENGTH = Pattern.compile("callingplan(?:_trial)?_(01|06|11)");
    private static int lastCallPlanId = 1000;
    /** Taken numbers, by number. */
    static final Map<String, Held> taken = new LinkedHashMap<>();
    /** The accounts that have had their trial (a number ordered on a trial plan): offered no more. */
    static final Set<Long> trialsUsed = new LinkedHashSet<>();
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
                    n.trialCount = trialsUsed.contains(user) ? 0 : 1;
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
        // The account's first number is its main number.
        boolean first = true;
        for (Held other : taken.values()) {
            first &= other == h || other.user != user || other.state != ORDERED;
        }
        h.settings.primaryFlag = first && state == ORDERED ? 1 : 0;
        if (state == ORDERED) {
            h.plan = trialPlan(callPlanId, info.phoneNumber);
        }
        return 0;
    }

    /**
     * Orders the number on a call plan the account holds, refused for any other: the plan one of its
     * numbers is ordered on (paid, or its trial), which passes to this number from that one, or a
     * gift plan it has not used, which is used up: the number is ordered on the gift's product and days.
     */
    static int rebind(long user, long cmdCookie, int cmdTag, int countryCode, int areaCode, String phoneNumber, int phoneType, int callPlanId, boolean specialNumber, int providerId) {
        PrivatePhoneInfoCanApply info = new PrivatePhoneInfoCanApply();
        info.countryCode = countryCode;
        info.areaCode = areaCode;
        info.phoneNumber = phoneNumber;
        info.phoneType = phoneType;
        info.specialNumber = specialNumber;
        info.providerId = providerId;
        int errCode = Servers.ERR_NOT_FOUND;
        synchronized (GiftServers.class) {
            synchronized (NumberServers.class) {
                Held from = null;
                for (Held h : taken.values()) {
                    from = h.user == user && h.state == ORDERED && h.callPlanId == callPlanId ? h : from;
                }
                boolean gift = Long.valueOf(user).equals(GiftServers.receivers.get(callPlanId));
                if ((from != null || gift) && (errCode = take(user, info, ORDERED, callPlanId)) == 0) {
                    Held h = taken.get(phoneNumber);
                    if (from != null) {
                        taken.remove(from.info.phoneNumber);
                        (h.plan = from.plan).phoneNum = phoneNumber;
                        h.settings.primaryFlag = from.settings.primaryFlag;
                    } else {
                        (h.plan = GiftServers.plans.get(callPlanId)).phoneNum = phoneNumber;
                        h.plan.giftFlag = 2;
                    }
                    GiftServers.receivers.remove(callPlanId);
                    GiftServers.plans.remove(callPlanId);
                }
            }
        }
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
                // An account has one main number.
                for (Held other : taken.values()) {
                    if (param.primaryFlag == 1 && other != h && other.user == user) {
                        other.settings.primaryFlag = 0;
                    }
                }
            }
        }
        cb().OnTelviVexSettingResponse(cmdCookie, cmdTag, errCode);
        return 0;
    }

    /** The servers as they start, with no number taken: where each test begins. */
    public static synchronized void reset() {
        taken.clear();
        trialsUsed.clear();
    }

    /** The number's settings as this server holds them; null for a number it doesn't hold. */
    public static synchronized TelviVexSettingParam settings(String phoneNumber) {
        Held h = taken.get(phoneNumber);
        return h == null ? null : h.settings;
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
                    TelviVexSettingParam s = h.settings;
                    item.displayName = s.displayName;
                    item.primaryFlag = s.primaryFlag == 1;
                    item.silentFlag = s.silentFlag == 1;
                    item.suspendFlag = s.suspendFlag == 1;
                    item.callForwardFlag = s.callForwardFlag == 1;
                    item.forwardNumber = s.forwardNumber;
                    item.forwardCountryCode = s.forwardCountryCode;
                    item.forwardDestCode = s.forwardDestCode;
                    item.useVoicemail = s.useVoicemail;
                    item.voicemailId = s.voicemailId;
                    item.defaultGreetings = s.defaultGreetings;
                    item.autoSMSReply = s.autoSMSReply;
                    item.autoSMSContent = s.autoSMSContent;
                    list.add(item);
                }
            }
        }
        cb().OnGetTelviVexListResponse(cmdCookie, cmdTag, user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0, list);
        return 0;
    }

    static int getVirtualProductList(long user, long cmdCookie, int cmdTag) {
        GetVirtualProductResponse response = new GetVirtualProductResponse();
        response.iapProductList = new Vector<>();
        for (Object[] plan : PLANS) {
            VirtualProduct p = new VirtualProduct();
            p.productId = (String) plan[0];
            p.subject = p.productId;
            p.price = (Float) plan[1];
            p.currency = "USD";
            p.minutes = (Integer) plan[2];
            p.texts = (Integer) plan[3];
            p.expiration = (Integer) plan[4];
            response.iapProductList.add(p);
        }
        cb().OnGetVirtualProductListResponse(cmdCookie, cmdTag, user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0, response);
        return 0;
    }

    /** The days a plan product gives: 30, 180 or 365 by its length; none for another product. */
    static int days(String productId) {
        Matcher m = LENGTH.matcher(productId.toLowerCase());
        return !m.find() ? 0 : m.group(1).equals("01") ? 30 : m.group(1).equals("06") ? 180 : 365;
    }

    /**
     * A paid plan for the user's number (held, or already the user's): the number is ordered on the
     * plan, whose days are added to those the number has left. The call plan's id, or -1 when the
     * number is another's.
     */
    static synchronized int order(long user, PrivatePhoneInfoCanApply info, String productId) {
        Held h = taken.get(info.phoneNumber);
        boolean renewal = h != null && h.user == user && h.state == ORDERED;
        if (!renewal && take(user, info, ORDERED, ++lastCallPlanId) != 0) {
            return -1;
        }
        Callplan plan = taken.get(info.phoneNumber).plan;
        long now = System.currentTimeMillis() / 1000;
        plan.endTime = (renewal ? Math.max(now, plan.endTime) : now) + days(productId) * 86400L;
        plan.expiration = days(productId);
        plan.productId = productId;
        plan.planName = days(productId) + "-day calling plan";
        if (productId.toLowerCase().contains("_trial_")) {
            trialsUsed.add(user);
        }
        for (Object[] p : PLANS) {
            if (p[0].equals(productId)) {
                plan.maxTotalMinutes = (Integer) p[2];
                plan.maxTotalTexts = (Integer) p[3];
            }
        }
        return plan.planId;
    }

    /**
     * The call plans the account's numbers are ordered on, and the gift plans it holds; the
     * multi-country plans' subscription groups (each edition's), each bought under its "_01" id.
     */
    static int getMyBalance(long user, long cmdCookie, int cmdTag) {
        MyBalanceInfo info = new MyBalanceInfo();
        info.subscribleProductsList = new Vector<>();
        for (String group : new String[]{"ar_group_mc_cm_and_iap_callingplan_", "ar_group_mc_cm_and_iap_cmn_callingplan_"}) {
            for (String length : new String[]{"01", "06", "11"}) {
                SubscribleProduct product = new SubscribleProduct();
                product.productId = group + length;
                product.canUseIds = new Vector<>(Arrays.asList(product.productId + "_01"));
                info.subscribleProductsList.add(product);
            }
        }
        info.thePlansList = new Vector<>();
        synchronized (NumberServers.class) {
            for (Held h : taken.values()) {
                if (h.user == user && h.state == ORDERED) {
                    info.thePlansList.add(h.plan);
                }
            }
        }
        info.thePlansList.addAll(GiftServers.plansOf(user));
        cb().OnGetMyBalanceResponse(cmdCookie, cmdTag, user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0, info);
        return 0;
    }

    /** Country codes whose numbers are offered. */
    static final int[] COUNTRIES = {1, 44, 32, 61, 31, 33, 45, 48, 43, 46};
    /** Seconds a number's details may be shown from the client's cache. */
    static final long RECYCLE_BUFFER_SECONDS = 7 * 24 * 3600;

    /**
     * The REST paths of the number service: lock a number, lock a random one of a country, the
     * countries served, the cache time, the app in use, a number's black list.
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
            } else if (path.equals("/number/blockList")) {
                synchronized (NumberServers.class) {
                    Held h = taken.get(request.getString("phoneNumber"));
                    errCode = h == null || h.user != user ? Servers.ERR_NOT_FOUND : 0;
                    if (errCode == 0) {
                        h.blocked.add(request.getString("number"));
                    }
                }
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
