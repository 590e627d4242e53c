package ws.cysano.im.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.im.core.util.ClickGuard;
import app.telvivex.db.PayOrderManager;
import ws.cysano.im.JucoreAdp.AdaptorToJni.BillingServers;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.others.advancedversion.AdvancedVersionActivity;

/** Google Play purchases of a plan, started with the extras a plan screen passes. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() {
        // As the app's start sets up the library: replies reach this application.
        Jucore.getInstance().setBaseInstCallback(new ClientInstCallback(RuntimeEnvironment.getApplication()));
    }

    @After
    public void storeAnswersUnpaid() {
        InAppBillingService.answerPaid(false);
    }

    /** Starts the purchase screen for a one-time plan as the package details screen does. */
    static AndroidPayMainActivity buy(String planId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidPayMainActivity.class);
        intent.putExtra("planId", planId);
        intent.putExtra("price", "4.99");
        intent.putExtra("packageName", "Small plan");
        intent.putExtra("tag", 3);
        intent.putExtra("is_renew", false);
        intent.putExtra("receiver_user_id", "");
        intent.putExtra("isSubs", false);
        AndroidPayMainActivity pay = Robolectric.buildActivity(AndroidPayMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    /**
     * Premium bought as a user buys it, from the main screen's settings tab: its premium row, the
     * premium screen's button and the store, set to paid by this call. The store first forgets the
     * premium an earlier test bought, so that each test buys its own.
     */
    public static void buyPremium(MainActivity main) {
        main.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        ClickGuard.lastClick = -1L; // the row's tap is not taken for a double tap
        main.findViewById(R.id.setting_advanced_relativelayout).performClick();
        buyPremium(LoginFlowTest.next(main, AdvancedVersionActivity.class));
    }

    /** Premium bought on a premium screen that the app opened: its button and the store, paid. */
    public static void buyPremium(AdvancedVersionActivity premium) {
        try {
            for (String[] sold : InAppBillingService.getPurchases(premium.getPackageName(), "inapp")) {
                if (sold[0].equals(AndroidPayMainActivity.SKU_PREMIUM_FEATURES_EXT)) {
                    InAppBillingService.consumePurchase(premium.getPackageName(), new JSONObject(sold[1]).getString("purchaseToken"));
                }
            }
            InAppBillingService.answerPaid(true);
            premium.findViewById(R.id.advanced_version_buy).performClick();
            assertTrue(LoginFlowTest.next(premium, AndroidPayMainActivity.class).isFinishing());
        } catch (JSONException e) {
            throw new AssertionError(e);
        } finally {
            InAppBillingService.answerPaid(false);
        }
    }

    @Test
    public void aCancelledPurchaseFailsTheOrderAndReturnsUnpaid() {
        AndroidPayMainActivity pay = buy("cm_and_newcallingplan_01");
        BillingServers.Order order = BillingServers.orders.get(pay.pendingPayload);
        assertEquals("failed", order.status);
        assertEquals(13, PayOrderManager.queryByProductId(pay, "cm_and_newcallingplan_01", order.tradeNo).status);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The payment failed.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void aPaidPurchaseIsVerifiedDeliveredAndReturnsOk() {
        InAppBillingService.answerPaid(true);
        AndroidPayMainActivity pay = buy("cm_and_newcallingplan_02");
        BillingServers.Order order = BillingServers.orders.get(pay.pendingPayload);
        assertEquals("delivered", order.status);
        assertEquals(0, PayOrderManager.findOrder(pay, "cm_and_newcallingplan_02", order.orderId).status);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("is_paypal", false));
    }
}
