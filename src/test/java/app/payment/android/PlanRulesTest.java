package app.payment.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.plan.util.CallingPlanUtils;
import ws.cysano.im.JucoreAdp.Types.DataStructs.MyBalanceInfo;
import ws.cysano.im.JucoreAdp.Types.DataStructs.SubscribleProduct;

@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    private static SubscribleProduct product(String groupId, String storeId) {
        SubscribleProduct p = new SubscribleProduct();
        p.productId = groupId;
        p.canUseIds = new Vector<String>();
        p.canUseIds.add(storeId);
        return p;
    }

    @Test
    public void productIdsTellSubscriptionTrialAndPlanSize() {
        assertTrue(AndroidPaySubsManager.isSubscription("ar_group_cm_and_iap_callingplan_06_01"));
        assertFalse(AndroidPaySubsManager.isSubscription("CM_AND_IAP_CALLINGPLAN_06"));
        assertTrue(AndroidPaySubsManager.isTrialPlan("CM_TRIAL_CALLINGPLAN"));
        assertTrue(CallingPlanUtils.isMainPlanId("MC_CM_AND_IAP_CALLINGPLAN_11"));
        assertFalse(CallingPlanUtils.isMainPlanId("mc_cm_and_iap_callingplan_11"));
        // Plan sizes: description, minutes, texts, days.
        String[] medium = CallingPlanUtils.getPlanParams("ar_group_mc_cm_and_iap_callingplan_06_us", null, "");
        assertEquals("300", medium[1]);
        assertEquals(null, CallingPlanUtils.getPlanParams("CM_AND_IAP_CALLINGPLAN_06", null, "")[0]);
    }

    @Test
    public void balanceFillsTheProductsThatCanBeBought() {
        CanBuyProductIds.enabled = false;
        MyBalanceInfo balance = new MyBalanceInfo();
        balance.subscribleProductsList = new Vector<SubscribleProduct>();
        balance.subscribleProductsList.add(product("ar_group_mc_cm_and_iap_cmn_callingplan_06", "mc06_store"));
        balance.subscribleProductsList.add(product("ar_group_cm_and_iap_cmn_new_callingplan_01_upgrade_00", "p01_new"));
        balance.setCanBuySubsProductId(RuntimeEnvironment.getApplication());

        assertEquals("mc06_store", CallingPlanUtils.getPlanAlternateId("MC_CM_AND_IAP_CALLINGPLAN_06", false, ""));
        assertEquals("ar_group_mc_cm_and_iap_cmn_callingplan_06",
                CallingPlanUtils.getPlanGroupId("MC_CM_AND_IAP_CALLINGPLAN_06", false, ""));
        assertEquals("p01_new", CanBuyProductIds.getInstance().plan01CanUseId);
        // The newer ("00") products are now the ones sold.
        assertEquals("CM_AND_IAP_CALLINGPLAN_06_00", AndroidPaySubsManager.getCallingPlan06ProductId(false, null));
    }
}
