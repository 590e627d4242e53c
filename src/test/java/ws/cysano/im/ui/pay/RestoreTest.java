package ws.cysano.im.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ws.cysano.im.JucoreAdp.AdaptorToJni.BillingServers;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;

/** Restoring purchases (tag 25): the store's subscriptions are sent to the billing server again. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Jucore.getInstance().setBaseInstCallback(new ClientInstCallback(app));
    }

    @After
    public void tearDown() {
        InAppBillingService.answerPaid(false);
    }

    private AndroidPayMainActivity start(Intent intent) {
        AndroidPayMainActivity pay = Robolectric.buildActivity(AndroidPayMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    @Test
    public void ownedSubscriptionsAreRestoredOnTheServer() {
        // A number's subscription bought as the get-a-number screen starts it.
        InAppBillingService.answerPaid(true);
        CodeBean number = new CodeBean();
        number.phoneNumber = "2125550123";
        number.countryCode = 1;
        number.areaCode = 212;
        Intent buy = new Intent(app, AndroidPayMainActivity.class);
        buy.putExtra("planId", "ar_group_cm_and_iap_callingplan_11_05");
        buy.putExtra("price", "29.99");
        buy.putExtra("tag", 30);
        buy.putExtra("is_renew", false);
        buy.putExtra("code_bean", number);
        buy.putExtra("receiver_user_id", "");
        buy.putExtra("isSubs", true);
        buy.putExtra("subsPId", "ar_group_cm_and_iap_callingplan_11_05");
        AndroidPayMainActivity bought = start(buy);
        assertEquals(Activity.RESULT_OK, shadowOf(bought).getResultCode());
        BillingServers.Order order = BillingServers.orders.get(bought.pendingPayload);
        assertEquals("verified", order.status);

        AndroidPayMainActivity restore = start(new Intent(app, AndroidPayMainActivity.class).putExtra("tag", 25));
        assertTrue(restore.isFinishing());
        assertEquals("delivered", order.status);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("ws.cysano.im.model.constant.RESTORE_SUBS_RESULT", result.getAction());
        assertTrue(result.getBooleanExtra("result", false));
    }
}
