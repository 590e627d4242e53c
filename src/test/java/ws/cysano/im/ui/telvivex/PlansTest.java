package ws.cysano.im.ui.telvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.client.core.service.trial.FreeTrialState;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectYourTelviVexActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;

/** A locked number's plans: choosing one, buying it, renewing it. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    @Before
    public void setUp() {
        Debug.startMethodTracing(); // the welcome screen stops it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FreeTrialState.getInstance().newFlowEnabled = true;
    }

    /** From the app's start a number of area 212 is chosen and locked: the plans screen it opens. */
    static PrivateSelectPackageActivity plansOfLockedNumber() throws Exception {
        MainActivity main = GetANumberTest.main();
        PrivateGetAPhoneNumberActivity entry = GetANumberTest.open(main, PrivateGetAPhoneNumberActivity.class, new Intent());
        GetANumberTest.tap(entry, R.id.choose_a_number_btn);
        PrivateSelectRegionActivity regions = LoginFlowTest.next(entry, PrivateSelectRegionActivity.class);
        int position = 1;
        while (regions.regionAdapter.getItem(position).info.areaCode != 212) {
            position++;
        }
        GetANumberTest.pick(regions.stateListView, position);
        PrivateSelectYourTelviVexActivity yours = LoginFlowTest.next(regions, PrivateSelectYourTelviVexActivity.class);
        GetANumberTest.waitFor(() -> yours.numberAdapter.getCount() > 0);
        GetANumberTest.pick(yours.phoneListView, 0);
        PrivateConfirmActivity confirm = LoginFlowTest.next(yours, PrivateConfirmActivity.class);
        GetANumberTest.tap(confirm, R.id.confirm_btn);
        GetANumberTest.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return LoginFlowTest.next(confirm, PrivateSelectPackageActivity.class);
    }

    static String price(PrivateSelectPackageActivity plans, int card) {
        return ((TextView) plans.findViewById(card).findViewById(R.id.tv_package_price)).getText().toString();
    }

    /** Taps the plan's card a second after the last tap, so no tap guard drops it. */
    static void choose(PrivateSelectPackageActivity plans, int card) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plans.findViewById(card).findViewById(R.id.package_relative).performClick();
    }

    @Test
    public void thePlansScreenListsTheServersPricesAndOpensTheChosenPlan() throws Exception {
        PrivateSelectPackageActivity plans = plansOfLockedNumber();
        GetANumberTest.waitFor(() -> price(plans, R.id.rl_year).equals("$44.99"));
        assertEquals("$17.99", price(plans, R.id.rl_old_six));
        assertEquals("$7.99", price(plans, R.id.rl_one));

        choose(plans, R.id.rl_year);
        Intent details = shadowOf(plans).getNextStartedActivity();
        assertEquals(PrivatePackageDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The year plan, under its newer ("_00") id while the server lists those.
        assertTrue(details.getStringExtra("planId").startsWith("CM_AND_IAP_CALLINGPLAN_11"));
        assertEquals("44.99", details.getStringExtra("price"));
        assertEquals(plans.codeBean.phoneNumber, details.getStringExtra("phone_number"));
    }
}
