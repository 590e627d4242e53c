/*
 * Carries a user's account snapshot as public fields: balances, calling plans, storage and premium
 * packages, and subscription products. It reshapes two of those fields in place. convertIosSubPlan
 * folds thePlansList so each phone number keeps one entry, summing that entry's counters and
 * handing each merged pair to dealAndroidSubs, which decides whose product id, plan id and status
 * survive. setCanBuySubsProductId walks subscribleProductsList and, for the standard and Cmn
 * builds, routes each matching product id into slots of the CanBuyProductIds instance through the
 * init helpers. It then runs checkCanBuySubsProduct, which copies the current slots into the old
 * fields before possibly replacing them with the _00 slots and setting the static
 * CanBuyProductIds.enabled flag.
 */
package ws.cysano.im.JucoreAdp.Types.DataStructs;

import android.content.Context;

import java.util.Vector;

import app.plan.util.CallingPlanUtils;
import app.payment.android.AndroidPaySubsManager;
import app.payment.android.CanBuyProductIds;
import app.main.core.util.AppEnvironment;
import app.util.Logger;
import app.util.StringUtils;

public class MyBalanceInfo {
    public static final String TAG = "MyBalanceInfo";
    public Vector<Callplan>         thePlansList;               // JuPhoneCalling plan list
    public Vector<Callplan>         expiredPlansList;           // JuPhoneCalling expired plan list

    public float                    balance;
    public float                    primaryBalance;             // Credit balance
    public float                    viceBalance;                // Reward credit
    public float                    giftableBalance;            // maximum balance to premium content services

    public Vector<CloudPackage>     validPackageList;           // User owned valid package
    public Vector<CloudPackage>     expiredPackageList;         // User owned expired package
    public float                    creditExchangeRatio;        // Storage credit exchange ratio

    public Vector<PremiumPackage>   validPremiumPackageList;    // User owned valid premium package
    public Vector<PremiumPackage>   expiredPremiumPackageList;  // User owned expired premium package

    /**
     * Source list for setCanBuySubsProductId; when it is null that method returns before reading
     * CanBuyProductIds, leaving its slots and enabled flag as they were.
     */
    public Vector<SubscribleProduct> subscribleProductsList;

    // Merges plans that share a phone number into one entry
    public void convertIosSubPlan() {
        // Holds the same Callplan references as thePlansList, so a merge edits the earliest plan
        // for a number in place; thePlansList must be non-null for the loop to run.
        Vector<Callplan> newPlanList = new Vector<>();
        // Stays false when no two plans share a phone number, and then thePlansList keeps its
        // original Vector.
        boolean hasNewItem = false;
        for (Callplan callplan : thePlansList) {
            if (newPlanList.isEmpty()) {
                newPlanList.add(callplan);
                continue;
            }
            boolean found = false;
            for (Callplan newCallplan : newPlanList) {
                // Only an exact, case-sensitive phoneNum match merges; the entry already in
                // newPlanList absorbs the later plan, and the break stops at the first match.
                if (newCallplan.phoneNum.equals(callplan.phoneNum)) {
                    if (newCallplan.expiration < callplan.expiration) {
                        newCallplan.expiration = callplan.expiration;
                    }
                    // startTime moves together with endTime so the pair always comes from the plan
                    // that ends later; on equal endTime the kept plan's pair stays.
                    if (newCallplan.endTime < callplan.endTime) {
                        newCallplan.endTime = callplan.endTime;
                        newCallplan.startTime = callplan.startTime;
                    }
                    // Minute counters are summed, e.g. limits 100 and 200 with 10 and 30 used
                    // inbound give 300 and 40.
                    newCallplan.maxTotalMinutes += callplan.maxTotalMinutes;
                    newCallplan.usedMinutesIn += callplan.usedMinutesIn;
                    newCallplan.usedMinutesOut += callplan.usedMinutesOut;
                    // A -1 on the kept plan is never added to. Example: kept 50 and incoming -1
                    // give 49 here, then the check below forces -1; kept -1 and incoming 50 stays
                    // -1.
                    if (newCallplan.maxTotalTexts != -1) {
                        newCallplan.maxTotalTexts += callplan.maxTotalTexts;
                    }
                    newCallplan.usedTextsIn += callplan.usedTextsIn;
                    newCallplan.usedTextsOut += callplan.usedTextsOut;
                    // Runs after the sum so an incoming -1 overrides it; the kept productId is
                    // replaced with a fixed id unless isGroupId accepts it, and dealAndroidSubs,
                    // called next, may overwrite that id again.
                    if (callplan.maxTotalTexts == -1) {
                        if (!AndroidPaySubsManager.isGroupId(newCallplan.productId)) {
                            newCallplan.productId = "CM_AND_IAP_CALLINGPLAN_11";
                        }
                        newCallplan.maxTotalTexts = -1;
                    }
                    // Must follow the counter merge, since it only decides which plan's productId,
                    // planId and status the merged entry carries.
                    dealAndroidSubs(newCallplan, callplan);
                    hasNewItem = true;
                    found = true;
                    break;
                }
            }
            if (!found) {
                newPlanList.add(callplan);
            }
        }
        if (hasNewItem) {
            thePlansList = newPlanList;
        }
    }

    /**
     * Copies productId, planId and status from secondPlan onto firstPlan, and does nothing unless
     * secondPlan is non-null with status 1. A secondPlan whose productId contains "ar_group_" wins
     * only if it matches one of the listed ids or a CallingPlanUtils group check, whatever
     * firstPlan's status is. Any other secondPlan wins only when firstPlan's status is not 1, so a
     * status-1 plan already in place is kept. Example: firstPlan has status 0 and secondPlan has
     * status 1 with a non-group id, so firstPlan takes all three fields.
     */
    private void dealAndroidSubs(Callplan firstPlan, Callplan secondPlan) {
        if (secondPlan == null) return;
        if (secondPlan.status != 1) return;
        // An "ar_group_" id that matches none of the ids below changes nothing, and the else
        // branch is not reached for it.
        if (secondPlan.productId.contains("ar_group_")) {
            if (secondPlan.productId.contains("ar_group_cm_and_iap_new_callingplan_01_upgrade") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_callingplan_06") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_callingplan_11") ||
                    secondPlan.productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_01") ||
                    secondPlan.productId.equals("ar_group_cm_and_iap_callingplan_trial_06_upgrade_00") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_cmn_callingplan_06") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade") ||
                    secondPlan.productId.contains("ar_group_cm_and_iap_cmn_callingplan_11") ||
                    secondPlan.productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_01") ||
                    secondPlan.productId.equals("ar_group_cm_and_iap_cmn_callingplan_trial_06_upgrade_00") ||
                    CallingPlanUtils.isGroupPlanId(secondPlan.productId) ||
                    CallingPlanUtils.isCmnGroupPlanId(secondPlan.productId)) {
                firstPlan.productId = secondPlan.productId;
                firstPlan.planId = secondPlan.planId;
                firstPlan.status = secondPlan.status;
                Logger.debug(TAG, "compositSubsPId:" + secondPlan.productId + " " + secondPlan.phoneNum + " " + secondPlan.status + " " + secondPlan.planId);
            }
        } else {
            // From convertIosSubPlan firstPlan is never null, since its phoneNum was already read;
            // the check only matters for other callers.
            if (firstPlan != null && firstPlan.status != 1) {
                firstPlan.productId = secondPlan.productId;
                firstPlan.planId = secondPlan.planId;
                firstPlan.status = secondPlan.status;
                Logger.debug(TAG, "compositSubsPId one time:" + secondPlan.productId + " " + secondPlan.phoneNum + " " + secondPlan.status + " " + secondPlan.planId);

            }

        }
    }


    /**
     * Snapshots the current slots into the old fields, then lets plan01CanUseId00 alone decide. If
     * it is non-empty, all eight current slots take their _00 values, whatever the other _00 slots
     * hold (null included), and enabled becomes true. If it is empty, the current slots stay and
     * enabled becomes false. The snapshot must come first, or the old fields would already hold
     * the _00 values.
     */
    private void checkCanBuySubsProduct(CanBuyProductIds canBuyProdutId) {
        if (canBuyProdutId == null) return;
        saveCanBuyOldPackage(canBuyProdutId);
        // when "_00" ids are present they replace the current ones
        if (!StringUtils.isEmpty(canBuyProdutId.plan01CanUseId00)) {
                // enabled is static, so the flag is shared across CanBuyProductIds, not tied to
                // this instance.
                CanBuyProductIds.enabled = true;
                canBuyProdutId.plan01CanUseId = canBuyProdutId.plan01CanUseId00;
                canBuyProdutId.plan01ProductId = canBuyProdutId.plan01ProductId00;
                canBuyProdutId.plan06CanUseId =  canBuyProdutId.plan06CanUseId00;
                canBuyProdutId.plan06ProductId = canBuyProdutId.plan06ProductId00;
                canBuyProdutId.upgrade06CanUseId =  canBuyProdutId.upgrade06CanUseId00;
                canBuyProdutId.upgrade06ProductId =  canBuyProdutId.upgrade06ProductId00;
                canBuyProdutId.plan11CanUseId =  canBuyProdutId.plan11CanUseId00;
                canBuyProdutId.plan11ProductId = canBuyProdutId.plan11ProductId00;
        }else {
            CanBuyProductIds.enabled = false;
        }

    }

    /**
     * Copies the eight current plan slots into their old counterparts; the mc slots are not saved.
     */
    private void saveCanBuyOldPackage(CanBuyProductIds canBuyProductIds) {
        // before update, save the old ids
        canBuyProductIds.oldPlan01CanUseId = canBuyProductIds.plan01CanUseId;
        canBuyProductIds.oldPlan01ProductId = canBuyProductIds.plan01ProductId;
        canBuyProductIds.oldPlan06CanUseId =  canBuyProductIds.plan06CanUseId;
        canBuyProductIds.oldPlan06ProductId = canBuyProductIds.plan06ProductId ;
        canBuyProductIds.oldUpgrade06CanUseId =  canBuyProductIds.upgrade06CanUseId;
        canBuyProductIds.oldUpgrade06ProductId =  canBuyProductIds.upgrade06ProductId;
        canBuyProductIds.oldPlan11CanUseId =  canBuyProductIds.plan11CanUseId;
        canBuyProductIds.oldPlan11ProductId =  canBuyProductIds.plan11ProductId;

    }

    /**
     * Fills the CanBuyProductIds instance from subscribleProductsList. For each product, the
     * standard build checks four plan substrings and the group-plan test, and the Cmn build checks
     * the cmn versions of both. A product with canUseIds passes the first element, and one without
     * passes null, which sets the matching slot to null. Only slots whose product appears are
     * written, so the other slots keep earlier values. Example: standard build, product id
     * "ar_group_cm_and_iap_callingplan_11_00" with canUseIds [x] sets plan11CanUseId00 to x.
     */
    public void setCanBuySubsProductId(Context context) {
        if (subscribleProductsList == null) {
            return;
        }
        CanBuyProductIds canBuyProdutId = CanBuyProductIds.getInstance();
        for (SubscribleProduct product : subscribleProductsList) {
            String productId = product.productId;
            if (AppEnvironment.isStandardVersion(context)) {
                // When canUseIds is non-null it must hold at least one element, since firstElement
                // is read; this if and the next differ only in canUseIds being null, so at most
                // one runs per id.
                if (!StringUtils.isEmpty(productId) && product.canUseIds != null && (productId.contains("ar_group_cm_and_iap_new_callingplan_01_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_callingplan_06") ||
                        productId.contains("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_callingplan_11"))) {
                    initCysanoCanBuyProductId(productId, canBuyProdutId, product.canUseIds.firstElement(), product.productId);
                }
                if (!StringUtils.isEmpty(productId) && product.canUseIds == null && (productId.contains("ar_group_cm_and_iap_new_callingplan_01_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_callingplan_06") ||
                        productId.contains("ar_group_cm_and_iap_new_callingplan_06_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_callingplan_11"))) {
                    initCysanoCanBuyProductId(productId, canBuyProdutId, null, product.productId);
                }

                if (!StringUtils.isEmpty(productId) && product.canUseIds != null && CallingPlanUtils.isGroupPlanId(productId)) {
                    initCysanoCanBuyMCProductId(productId, canBuyProdutId, product.canUseIds.firstElement(), product.productId);
                }
                if (!StringUtils.isEmpty(productId) && product.canUseIds == null && CallingPlanUtils.isGroupPlanId(productId)) {
                    initCysanoCanBuyMCProductId(productId, canBuyProdutId, null, product.productId);
                }
            }
            // Not else-if: when both build checks hold, both branches run, and a shared slot ends
            // with the value from the last matching product in the list.
            if (AppEnvironment.isCmnVersion(context)) {

                if (!StringUtils.isEmpty(productId) && product.canUseIds != null && (productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_cmn_callingplan_06") ||
                        productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_cmn_callingplan_11"))) {
                    initCMNCanBuyProductId(productId, canBuyProdutId, product.canUseIds.firstElement(), product.productId);
                }
                if (!StringUtils.isEmpty(productId) && product.canUseIds == null && (productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_cmn_callingplan_06") ||
                        productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade") ||
                        productId.contains("ar_group_cm_and_iap_cmn_callingplan_11"))) {
                    initCMNCanBuyProductId(productId, canBuyProdutId, null, product.productId);
                }

                if (!StringUtils.isEmpty(productId) && product.canUseIds != null && CallingPlanUtils.isCmnGroupPlanId(productId)) {
                    initCmnCanBuyMCProductId(productId, canBuyProdutId, product.canUseIds.firstElement(), product.productId);
                }
                if (!StringUtils.isEmpty(productId) && product.canUseIds == null && CallingPlanUtils.isCmnGroupPlanId(productId)) {
                    initCmnCanBuyMCProductId(productId, canBuyProdutId, null, product.productId);
                }
            }
        }
        // When neither build applies, no snapshot or _00 promotion happens and enabled keeps its
        // prior value.
        if (AppEnvironment.isStandardVersion(context) || AppEnvironment.isCmnVersion(context)) {
            checkCanBuySubsProduct(canBuyProdutId);
        }
        Logger.debug(TAG, "mini : " + canBuyProdutId.plan01CanUseId + " " + canBuyProdutId.plan06CanUseId + " " + canBuyProdutId.upgrade06CanUseId + " " + canBuyProdutId.plan11CanUseId + " mc subs:" + canBuyProdutId.mcPlan06CanUseId);
    }

    /**
     * Writes mc slots for standard group-plan ids, with no _00 variant and no place in the old
     * snapshot; an id matching none of the three substrings changes nothing.
     */
    private void initCysanoCanBuyMCProductId(String productId, CanBuyProductIds
            canBuyProdutId, String canUseId, String productId2) {
        if (productId.contains("ar_group_mc_cm_and_iap_callingplan_01")) {
            canBuyProdutId.mcPlan01CanUseId = canUseId;
            canBuyProdutId.mcPlan01ProductId = productId2;
        } else if (productId.contains("ar_group_mc_cm_and_iap_callingplan_06")) {
            canBuyProdutId.mcPlan06CanUseId = canUseId;
            canBuyProdutId.mcPlan06ProductId = productId2;
        } else if (productId.contains("ar_group_mc_cm_and_iap_callingplan_11")) {
            canBuyProdutId.mcPlan11CanUseId = canUseId;
            canBuyProdutId.mcPlan11ProductId = productId2;
        }
    }

    /**
     * Writes the same mc slots as initCysanoCanBuyMCProductId, so standard and Cmn group plans
     * share them.
     */
    private void initCmnCanBuyMCProductId(String productId, CanBuyProductIds
            canBuyProdutId, String canUseId, String productId2) {
        if (productId.contains("ar_group_mc_cm_and_iap_cmn_callingplan_01")) {
            canBuyProdutId.mcPlan01CanUseId = canUseId;
            canBuyProdutId.mcPlan01ProductId = productId2;
        } else if (productId.contains("ar_group_mc_cm_and_iap_cmn_callingplan_06")) {
            canBuyProdutId.mcPlan06CanUseId = canUseId;
            canBuyProdutId.mcPlan06ProductId = productId2;
        } else if (productId.contains("ar_group_mc_cm_and_iap_cmn_callingplan_11")) {
            canBuyProdutId.mcPlan11CanUseId = canUseId;
            canBuyProdutId.mcPlan11ProductId = productId2;
        }
    }


    /**
     * Routes a standard plan id to one of four slot pairs by substring, testing them in the order
     * shown, then fills the _00 pair when the id ends in "_00" and the current pair otherwise.
     * Callers pass product.productId as both productId and productId2. The _00 pairs only become
     * current later, in checkCanBuySubsProduct.
     */
    private void initCysanoCanBuyProductId(String productId, CanBuyProductIds
            canBuyProdutId, String canUseId, String productId2) {
        if (productId.contains("ar_group_cm_and_iap_new_callingplan_01_upgrade")) {
            if (productId.endsWith("_00")) {
                canBuyProdutId.plan01CanUseId00 = canUseId;
                canBuyProdutId.plan01ProductId00 = productId2;
            } else {
                canBuyProdutId.plan01CanUseId = canUseId;
                canBuyProdutId.plan01ProductId = productId2;
            }

        } else if (productId.contains("ar_group_cm_and_iap_callingplan_06")) {
            if (productId.endsWith("_00")) {
                canBuyProdutId.plan06CanUseId00 = canUseId;
                canBuyProdutId.plan06ProductId00 = productId2;
            } else {
                canBuyProdutId.plan06CanUseId = canUseId;
                canBuyProdutId.plan06ProductId = productId2;
            }
        } else if (productId.contains("ar_group_cm_and_iap_new_callingplan_06_upgrade")) {
            if (productId.endsWith("_00")) {
                canBuyProdutId.upgrade06CanUseId00 = canUseId;
                canBuyProdutId.upgrade06ProductId00 = productId2;
            } else {
                canBuyProdutId.upgrade06CanUseId = canUseId;
                canBuyProdutId.upgrade06ProductId = productId2;
            }
        } else if (productId.contains("ar_group_cm_and_iap_callingplan_11")) {
            if (productId.endsWith("_00")) {
                canBuyProdutId.plan11CanUseId00 = canUseId;
                canBuyProdutId.plan11ProductId00 = productId2;
            } else {
                canBuyProdutId.plan11CanUseId = canUseId;
                canBuyProdutId.plan11ProductId = productId2;
            }
        }
    }


    /**
     * Cmn counterpart of initCysanoCanBuyProductId, writing the same fields of the shared
     * instance.
     */
    private void initCMNCanBuyProductId(String productId, CanBuyProductIds
            cmnCanBuyProdutId, String canUseId, String productId2) {
        // Only the substrings differ from the standard helper; an id ending in "_00" still fills
        // the _00 pair that checkCanBuySubsProduct may promote.
        if (productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade")) {
            if (productId.endsWith("_00")) {
                cmnCanBuyProdutId.plan01CanUseId00 = canUseId;
                cmnCanBuyProdutId.plan01ProductId00 = productId2;
            } else {
                cmnCanBuyProdutId.plan01CanUseId = canUseId;
                cmnCanBuyProdutId.plan01ProductId = productId2;
            }
        } else if (productId.contains("ar_group_cm_and_iap_cmn_callingplan_06")) {
            if (productId.endsWith("_00")) {
                cmnCanBuyProdutId.plan06CanUseId00 = canUseId;
                cmnCanBuyProdutId.plan06ProductId00 = productId2;
            } else {
                cmnCanBuyProdutId.plan06CanUseId = canUseId;
                cmnCanBuyProdutId.plan06ProductId = productId2;
            }
        } else if (productId.contains("ar_group_cm_and_iap_cmn_new_callingplan_06_upgrade")) {
            if (productId.endsWith("_00")) {
                cmnCanBuyProdutId.upgrade06CanUseId00 = canUseId;
                cmnCanBuyProdutId.upgrade06ProductId00 = productId2;
            } else {
                cmnCanBuyProdutId.upgrade06CanUseId = canUseId;
                cmnCanBuyProdutId.upgrade06ProductId = productId2;
            }
        } else if (productId.contains("ar_group_cm_and_iap_cmn_callingplan_11")) {
            if (productId.endsWith("_00")) {
                cmnCanBuyProdutId.plan11CanUseId00 = canUseId;
                cmnCanBuyProdutId.plan11ProductId00 = productId2;
            } else {
                cmnCanBuyProdutId.plan11CanUseId = canUseId;
                cmnCanBuyProdutId.plan11ProductId = productId2;
            }
        }
    }

}
