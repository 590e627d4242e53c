package ws.cysano.im.ui.telvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.vending.billing.InAppBillingService;

import app.client.core.service.trial.FreeTrialState;
import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.BillingServers;
import ws.cysano.im.JucoreAdp.AdaptorToJni.GiftServers;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NumberServers;
import ws.cysano.im.JucoreAdp.CbImplement.CommonRestCall;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.guide_page_new.GuidePageNewTelviVexActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.privatenumber.PrivateSelectPackageActivity;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectRegionActivity;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectYourTelviVexActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateConfirmActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateMCVanityNumberDetentionActivity;

/** Getting a private number, each job from the app's start: the main screen, then the number entry. */
@RunWith(RobolectricTestRunner.class)
public class GetANumberTest {

    @Before
    public void setUp() {
        Debug.startMethodTracing(); // the welcome screen stops it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FreeTrialState.getInstance().newFlowEnabled = false;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the view a second later than the last tap, so no tap guard drops it. */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The app's start up to the main screen; from there the number entry opens. The number servers
     * hold no number yet, and the device's store no subscription another account bought.
     */
    static MainActivity main() throws InterruptedException {
        ClickGuard.lastClick = -1L;
        NumberServers.reset();
        InAppBillingService.reset();
        return LoginFlowTest.next(LoginFlowTest.register(), MainActivity.class);
    }

    static <T extends Activity> T open(Activity from, Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(from, screen)).setup().get();
    }

    /** The number entry as the app opens it for a new user: the settings tab's private-number row, then its guide. */
    static PrivateGetAPhoneNumberActivity entry(MainActivity main) {
        main.tabLayout.getTabAt(3).select();
        tap(main, R.id.setting_rl_private_number);
        GuidePageNewTelviVexActivity guide = LoginFlowTest.next(main, GuidePageNewTelviVexActivity.class);
        tap(guide, R.id.guide_get_number_btn);
        return LoginFlowTest.next(guide, PrivateGetAPhoneNumberActivity.class);
    }

    /** The US search screen of the get-a-number entry, with the numbers found for the code. */
    public static PrivateSelectPhoneNumberActivity search(Activity from, String areaCode) throws InterruptedException {
        PrivateSelectPhoneNumberActivity select = LoginFlowTest.next(from, PrivateSelectPhoneNumberActivity.class);
        select.codeEditText.setText(areaCode);
        tap(select, R.id.btn_search);
        return select;
    }

    /** The search's first number picked and confirmed; once it is locked, its plan opens and is bought (paid by the test). */
    static CodeBean buyFirst(PrivateSelectPhoneNumberActivity select) throws Exception {
        waitFor(() -> select.phoneNumberAdapter.getCount() > 0);
        CodeBean number = select.phoneNumberAdapter.getItem(0);
        pick(select.phoneListView, 0);
        PrivateConfirmPhoneNumberActivity confirm = LoginFlowTest.next(select, PrivateConfirmPhoneNumberActivity.class);
        assertEquals(number.getFormattedNumber(), text(confirm, R.id.tv_phone));
        tap(confirm, R.id.btn_continue);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        PrivatePackageDetailsActivity plan = LoginFlowTest.next(confirm, PrivatePackageDetailsActivity.class);
        assertEquals(number.phoneNumber, plan.getIntent().getStringExtra("phone_number"));
        tap(plan, R.id.btn_buy_package);
        Intent purchase = shadowOf(plan).getNextStartedActivity();
        // The six-month plan: the store is asked the price the servers' list gives it.
        assertEquals("24.99", purchase.getStringExtra("price"));
        PlansTest.pay(plan, purchase);
        return number;
    }

    @Test
    public void aUsNumberFoundByAreaCodeIsLockedBoughtStoredAndListed() throws Exception {
        MainActivity main = main();
        PrivateGetAPhoneNumberActivity entry = entry(main);
        tap(entry, R.id.choose_a_number_btn);
        PrivateSelectPhoneNumberActivity select = search(entry, "415");
        waitFor(() -> select.phoneNumberAdapter.getCount() > 0);
        for (int i = 0; i < select.phoneNumberAdapter.getCount(); i++) {
            assertEquals(415, select.phoneNumberAdapter.getItem(i).areaCode);
        }
        CodeBean number = buyFirst(select);

        String user = String.valueOf(AppSession.getInstance().getUserId());
        assertEquals(180, TelviVexTable.queryCallplan(user, number.phoneNumber).expiration);
        View row = MyNumbersTest.row(MyNumbersTest.myNumbers(main), number.phoneNumber);
        assertEquals(MyNumbersTest.stored(number.phoneNumber).getFormattedNumber(), MyNumbersTest.text(row, R.id.tv_phone_number));
    }

    /** The number picked from the search is confirmed through its trial: a subscription, paid in the store by the test. */
    static CodeBean subscribeTrial(PrivateSelectPhoneNumberActivity select) throws Exception {
        waitFor(() -> select.phoneNumberAdapter.getCount() > 0);
        CodeBean number = select.phoneNumberAdapter.getItem(0);
        pick(select.phoneListView, 0);
        PrivateConfirmPhoneNumberActivity confirm = LoginFlowTest.next(select, PrivateConfirmPhoneNumberActivity.class);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.btn_try).getVisibility());
        tap(confirm, R.id.btn_try);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent purchase = shadowOf(confirm).peekNextStartedActivity();
        assertTrue(purchase.getBooleanExtra("isSubs", false));
        PlansTest.pay(confirm, purchase);
        return number;
    }

    @Test
    public void aTrialSubscriptionIsCreatedVerifiedAndDeliveredAndTheNumberStored() throws Exception {
        PrivateGetAPhoneNumberActivity entry = entry(main());
        tap(entry, R.id.choose_a_number_btn);
        CodeBean number = subscribeTrial(search(entry, "415"));
        BillingServers.Order order = new ArrayList<>(BillingServers.orders.values()).get(BillingServers.orders.size() - 1);
        assertTrue(order.productId.contains("trial"));
        assertEquals("delivered", order.status);
        String user = String.valueOf(AppSession.getInstance().getUserId());
        assertEquals(order.productId, TelviVexTable.queryCallplan(user, number.phoneNumber).productId);
        assertNotNull(MyNumbersTest.stored(number.phoneNumber));
    }

    @Test
    public void aRegionsNumberIsPickedAndConfirmed() throws Exception {
        FreeTrialState.getInstance().newFlowEnabled = true;
        PrivateGetAPhoneNumberActivity entry = entry(main());
        tap(entry, R.id.choose_a_number_btn);
        PrivateSelectRegionActivity regions = LoginFlowTest.next(entry, PrivateSelectRegionActivity.class);
        int position = 1;
        while (regions.regionAdapter.getItem(position).info.areaCode != 212) {
            position++;
        }
        pick(regions.stateListView, position);

        PrivateSelectYourTelviVexActivity yours = LoginFlowTest.next(regions, PrivateSelectYourTelviVexActivity.class);
        waitFor(() -> yours.numberAdapter.getCount() > 0);
        CodeBean number = yours.numberAdapter.getItem(0);
        assertEquals(212, number.areaCode);
        pick(yours.phoneListView, 0);

        PrivateConfirmActivity confirm = LoginFlowTest.next(yours, PrivateConfirmActivity.class);
        assertEquals(number.getFormattedNumber(), text(confirm, R.id.tv_phone));
        tap(confirm, R.id.confirm_btn);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // Locked for this user: the number servers hold it, and its plans open.
        assertNotNull(NumberServers.settings(number.phoneNumber));
        assertEquals(number.phoneNumber, LoginFlowTest.next(confirm, PrivateSelectPackageActivity.class).codeBean.phoneNumber);
    }

    @Test
    public void anotherCountrysNumbersAreListedAndLeadToItsPlans() throws Exception {
        PrivateGetAPhoneNumberActivity entry = entry(main());
        // The main screen fetched the countries the servers serve.
        waitFor(() -> AppSession.getInstance().availableCountryCodes != null);
        tap(entry, R.id.choose_a_number_uk_btn);
        PrivateMultiCountrySelectNumberActivity numbers = LoginFlowTest.next(entry, PrivateMultiCountrySelectNumberActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> numbers.adapter.getCount() > 0);
        CodeBean number = numbers.adapter.getItem(0);
        assertEquals(44, number.countryCode);
        assertTrue(number.phoneNumber.startsWith("44"));
        pick(numbers.listView, 0);

        PrivateMultiCountrySelectPackageActivity plans = LoginFlowTest.next(numbers, PrivateMultiCountrySelectPackageActivity.class);
        assertEquals(number.getFormattedNumber(), text(plans, R.id.number_tv));
    }

    @Test
    public void aCountriesErrorReplyKeepsTheCountriesKnown() {
        int[] known = AppSession.getInstance().availableCountryCodes;
        CommonRestCall.onResponse(CommonRestCall.TAG_COUNTRIES, 1, "{\"error\":\"busy\"}");
        assertSame(known, AppSession.getInstance().availableCountryCodes);
    }

    @Test
    public void theVanityScreenOpenedWhileTheSessionHoldsNoNumbersShowsNone() throws Exception {
        MainActivity main = main();
        AppSession.getInstance().telviVexCodes = null;
        PrivateMCVanityNumberDetentionActivity vanity = open(main, PrivateMCVanityNumberDetentionActivity.class,
                new Intent().putExtra("areaCode", 44));
        assertEquals(0, vanity.codeBeans.size());
    }

    @Test
    public void aSearchWithoutAnAreaCodeIsRefusedAndATakenNumberIsReported() throws Exception {
        PrivateGetAPhoneNumberActivity entry = entry(main());
        tap(entry, R.id.choose_a_number_btn);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        PrivateSelectPhoneNumberActivity select = search(entry, "");
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        select.codeEditText.setText("31");
        tap(select, R.id.btn_search);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(select.getString(R.string.Key_6985), shadowOf(info).getMessage().toString());
        assertEquals(0, select.phoneNumberAdapter.getCount());

        select.codeEditText.setText("312");
        tap(select, R.id.btn_search);
        waitFor(() -> select.phoneNumberAdapter.getCount() > 0);
        CodeBean number = select.phoneNumberAdapter.getItem(0);
        // Meanwhile the number is ordered elsewhere, on a plan a friend gave the user.
        int gift = GiftServers.paid(1L, AppSession.getInstance().getUserId(), "CM_AND_IAP_CALLINGPLAN_06");
        Jucore.getInstance().getVirtualNumberInst().RebindPhoneNumToCallPlan(0L, 9, 1, number.areaCode,
                number.phoneNumber, 0, gift, false);
        ShadowToast.reset();
        pick(select.phoneListView, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(select.getString(R.string.private_toast_phone_number_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
