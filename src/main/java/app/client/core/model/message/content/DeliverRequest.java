package app.client.core.model.message.content;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.AppSession;
import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;

/**
 * What a delivered plan is called and sold under.
 */
public class DeliverRequest {

    /** The store id a plan's product is sold under now (zero-suffix ids follow the store). */
    public String toProductId(String productId) {
        return AndroidPaySubsManager.resolveProductId(productId, true);
    }

    /** The plan's name for the product, or "" when the app has none for it. */
    public String getPlanName(Context context, String productId) {
        return CallingPlanUtils.getPlanLabel(context, productId, "");
    }

    /** The message content that tells a plan's giver it has been delivered. */
    public String build(String productId) {
        try {
            return new JSONObject().put("productId", toProductId(productId)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new cookie for the plan's billing request. */
    public long forPlan(String planId) {
        return CmdCookieAndTag.getIncCmdCookie();
    }

    /**
     * The gift message: the product it gives, as build names it, so that the friend's notice that
     * the gift was used (build's content) points at it.
     */
    public String buildGiftContent(String productId) {
        return build(productId);
    }

    /** The gift synced to the friend: the sender and the plan's product id, as JSON. */
    public String buildGiftRequest(Context context, String productId) {
        JSONObject gift = new JSONObject();
        try {
            gift.put("giftSender", AppSession.getInstance().getUserId());
            gift.put("productId", toProductId(productId));
        } catch (JSONException e) {
            // both values are plain
        }
        return gift.toString();
    }
}
