package app.client.core.model.message.content;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.android.AndroidPaySubsManager;
import app.plan.util.CallingPlanUtils;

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
}
