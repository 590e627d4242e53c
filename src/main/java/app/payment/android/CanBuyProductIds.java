package app.payment.android;

/**
 * The store ids the user can buy each plan under now, as the balance reply lists them. A "CanUseId"
 * is the store id, a "ProductId" the subscription group it belongs to; "00" ids are the newer
 * products, in use while enabled is set.
 */
public class CanBuyProductIds {
    private static final CanBuyProductIds instance = new CanBuyProductIds();
    /** The server lists the newer ("00") products, and the screens offer them. */
    public static boolean enabled = false;

    public String plan01CanUseId, plan01ProductId, plan01CanUseId00, plan01ProductId00;
    public String plan06CanUseId, plan06ProductId, plan06CanUseId00, plan06ProductId00;
    public String upgrade06CanUseId, upgrade06ProductId, upgrade06CanUseId00, upgrade06ProductId00;
    public String plan11CanUseId, plan11ProductId, plan11CanUseId00, plan11ProductId00;
    public String oldPlan01CanUseId, oldPlan01ProductId, oldPlan06CanUseId, oldPlan06ProductId;
    public String oldUpgrade06CanUseId, oldUpgrade06ProductId, oldPlan11CanUseId, oldPlan11ProductId;
    public String mcPlan01CanUseId, mcPlan01ProductId, mcPlan06CanUseId, mcPlan06ProductId;
    public String mcPlan11CanUseId, mcPlan11ProductId;

    public static CanBuyProductIds getInstance() {
        return instance;
    }

    /** The store id a plan (e.g. CM_AND_IAP_NEW_CALLINGPLAN_06_UPGRADE) is bought under now; the plan's own id while none is listed. */
    public String getPlanId(String productId, boolean isSubs) {
        String id = forPlan(productId, plan01CanUseId, plan06CanUseId, upgrade06CanUseId, plan11CanUseId);
        return id == null ? productId : id;
    }

    /** The subscription group a plan is bought in now; the plan's own id while none is listed. */
    public String getSubsProductId(String productId, boolean isSubs) {
        String id = forPlan(productId, plan01ProductId, plan06ProductId, upgrade06ProductId, plan11ProductId);
        return id == null ? productId : id;
    }

    private static String forPlan(String productId, String plan01, String plan06, String upgrade06, String plan11) {
        return productId.contains("CALLINGPLAN_01") ? plan01 : productId.contains("CALLINGPLAN_06_UPGRADE") ? upgrade06
                : productId.contains("CALLINGPLAN_06") ? plan06 : productId.contains("CALLINGPLAN_11") ? plan11 : null;
    }
}
