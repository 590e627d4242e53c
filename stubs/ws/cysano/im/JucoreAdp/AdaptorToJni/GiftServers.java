package ws.cysano.im.JucoreAdp.AdaptorToJni;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.VirtualNumberCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GetVirtualProductResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.VirtualProduct;

/**
 * Stand-in for the gift side of the servers, which can't be had: in memory, per process. A gift is
 * paid on the web pay page, whose payment server is not run here: paid() is what that server does
 * once the page reports the payment (a test calls it as the page would). A paid plan is held for
 * the friend as a gift call plan (gift flag 1, its sender), listed with the friend's plans; paid
 * premium features are the friend's. The gift list sells the premium features. A friend holds a
 * product when it was given to him or the billing server delivered his own purchase of it. A held
 * gift plan is used on one of the friend's numbers: the number's plan becomes the gift's (gift flag
 * 2), its days running on from those the number has left.
 */
public final class GiftServers {
    /** The product list of the gifts (GetVirtualProductList's category). */
    public static final int GIFT_LIST = 100;
    public static final String PREMIUM = "CM_AND_IAP_NEW_PREMIUM_FEATURES_EXT";
    static final float PREMIUM_PRICE = 4.99f;

    /** The gift plans held, by call plan id, with the friend each is for. */
    static final Map<Integer, Long> receivers = new LinkedHashMap<>();
    static final Map<Integer, Callplan> plans = new LinkedHashMap<>();
    /** The users given the premium features. */
    static final Set<Long> premium = new HashSet<>();
    private static int lastPlanId = 5000;

    private GiftServers() {
    }

    private static VirtualNumberCallback cb() {
        VirtualNumberCallback c = Jucore.getInstance().getVirtualNumberCallback();
        return c != null ? c : new VirtualNumberCallback();
    }

    /** The web pay page's server: the sender paid the product for the friend. The gift plan's id (0 for premium). */
    public static synchronized int paid(long sender, long receiver, String productId) {
        if (PREMIUM.equals(productId)) {
            premium.add(receiver);
            return 0;
        }
        Callplan plan = new Callplan();
        plan.planId = ++lastPlanId;
        plan.productId = productId;
        plan.phoneNum = "";
        plan.giftFlag = 1;
        plan.giftSender = sender;
        plan.expiration = NumberServers.days(productId);
        // Its term runs from the payment: My numbers lists a gift plan while its end is ahead.
        plan.startTime = System.currentTimeMillis() / 1000;
        plan.endTime = plan.startTime + plan.expiration * 86400L;
        plan.planName = plan.expiration + "-day calling plan";
        for (Object[] p : NumberServers.PLANS) {
            if (p[0].equals(productId)) {
                plan.maxTotalMinutes = (Integer) p[2];
                plan.maxTotalTexts = (Integer) p[3];
            }
        }
        receivers.put(plan.planId, receiver);
        plans.put(plan.planId, plan);
        return plan.planId;
    }

    /** The gift plans the user holds and has not used. */
    static synchronized Vector<Callplan> plansOf(long user) {
        Vector<Callplan> list = new Vector<>();
        for (Map.Entry<Integer, Long> e : receivers.entrySet()) {
            if (e.getValue() == user) {
                list.add(plans.get(e.getKey()));
            }
        }
        return list;
    }

    /** The gifts sold: the premium features. */
    static int getVirtualProductList(long user, long cmdCookie, int cmdTag) {
        GetVirtualProductResponse response = new GetVirtualProductResponse();
        response.iapProductList = new Vector<>();
        VirtualProduct p = new VirtualProduct();
        p.productId = PREMIUM;
        p.subject = PREMIUM;
        p.price = PREMIUM_PRICE;
        p.currency = "USD";
        response.iapProductList.add(p);
        cb().OnGetVirtualProductListResponse(cmdCookie, cmdTag, user == 0 ? Servers.ERR_NOT_SIGNED_IN : 0, response);
        return 0;
    }

    /** Whether the friend holds the product: given to him, or his own purchase delivered. */
    static int queryFriendProductPurchased(ClientInstCallback c, long cmdCookie, int cmdTag, long friendUserId, String productId) {
        boolean holds;
        synchronized (GiftServers.class) {
            holds = PREMIUM.equals(productId) && premium.contains(friendUserId);
        }
        synchronized (BillingServers.class) {
            for (BillingServers.Order order : BillingServers.orders.values()) {
                holds |= order.userId.equals(String.valueOf(friendUserId)) && order.productId.equalsIgnoreCase(productId)
                        && order.status.equals("delivered");
            }
        }
        c.OnQueryFriendProductPurchased(cmdCookie, cmdTag, Servers.account(friendUserId) == null ? Servers.ERR_NOT_FOUND : 0, holds);
        return 0;
    }

    /** Uses the user's gift plan on the user's number: the number's plan, extended. */
    static int extendCallPlan(long user, long cmdCookie, int cmdTag, String phoneNumber, int planId) {
        Callplan plan = null;
        int errCode = user == 0 ? Servers.ERR_NOT_SIGNED_IN : Servers.ERR_NOT_FOUND;
        synchronized (GiftServers.class) {
            Long receiver = receivers.get(planId);
            synchronized (NumberServers.class) {
                NumberServers.Held h = NumberServers.taken.get(phoneNumber);
                if (user != 0 && receiver != null && receiver == user && h != null && h.user == user
                        && h.state == NumberServers.ORDERED) {
                    Callplan gift = plans.remove(planId);
                    receivers.remove(planId);
                    NumberServers.order(user, h.info, gift.productId);
                    plan = h.plan;
                    plan.planId = planId;
                    plan.giftFlag = 2;
                    plan.giftSender = gift.giftSender;
                    h.callPlanId = planId;
                    errCode = 0;
                }
            }
        }
        cb().OnExtendCallPlanResponse(cmdCookie, cmdTag, errCode, plan);
        return 0;
    }
}
