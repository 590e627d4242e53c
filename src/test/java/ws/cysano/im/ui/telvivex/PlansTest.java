package ws.cysano.im.ui.telvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.android.vending.billing.InAppBillingService;

import app.client.core.service.trial.FreeTrialState;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.util.CallLauncher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.BillingServers;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.telvivex.bean.CodeBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;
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

    /**
     * From the main screen's get-a-number entry the round number of a region is chosen and locked:
     * the plans screen it opens. Each test takes its own region (not 212, which the get-a-number tests take).
     */
    static PrivateSelectPackageActivity plansOfLockedNumber(MainActivity main, int position) throws Exception {
        PrivateGetAPhoneNumberActivity entry = GetANumberTest.entry(main);
        GetANumberTest.tap(entry, R.id.choose_a_number_btn);
        PrivateSelectRegionActivity regions = LoginFlowTest.next(entry, PrivateSelectRegionActivity.class);
        if (regions.regionAdapter.getItem(position).info.areaCode == 212) {
            position += 3;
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

    static String price(Activity plans, int card) {
        return ((TextView) plans.findViewById(card).findViewById(R.id.tv_package_price)).getText().toString();
    }

    /** Taps the plan's card a second after the last tap, so no tap guard drops it. */
    static void choose(Activity plans, int card) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plans.findViewById(card).findViewById(R.id.package_relative).performClick();
    }

    @Test
    public void thePlansScreenListsTheServersPricesAndOpensTheChosenPlan() throws Exception {
        PrivateSelectPackageActivity plans = plansOfLockedNumber(GetANumberTest.main(), 1);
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

    /** The store's purchase, paid by the test; the details screen returns once the plan is ordered. */
    static void pay(Activity details, Intent purchase) throws Exception {
        InAppBillingService.answerPaid(true);
        try {
            ActivityController<AndroidPayMainActivity> store = Robolectric.buildActivity(AndroidPayMainActivity.class, purchase).setup();
            GetANumberTest.waitFor(details::isFinishing);
            store.destroy();
            // Paid, the store shows no warning.
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shown != null && details.getString(R.string.pay_connect_play_store_warn).equals(String.valueOf(shadowOf(shown).getMessage())));
        } finally {
            InAppBillingService.answerPaid(false);
        }
    }

    @Test
    public void aPlanBoughtFromItsDetailsIsStoredForTheNumberOnlyWhenPaid() throws Exception {
        PrivateSelectPackageActivity plans = plansOfLockedNumber(GetANumberTest.main(), 2);
        GetANumberTest.waitFor(() -> price(plans, R.id.rl_old_six).equals("$17.99"));
        choose(plans, R.id.rl_old_six);
        PrivatePackageDetailsActivity details = LoginFlowTest.next(plans, PrivatePackageDetailsActivity.class);
        String number = plans.codeBean.phoneNumber;
        String user = String.valueOf(AppSession.getInstance().getUserId());

        GetANumberTest.tap(details, R.id.btn_buy_package);
        Intent purchase = shadowOf(details).getNextStartedActivity();
        assertEquals(AndroidPayMainActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(purchase.getStringExtra("planId").startsWith("CM_AND_IAP_CALLINGPLAN_06"));
        assertEquals("17.99", purchase.getStringExtra("price"));
        assertEquals(3, purchase.getIntExtra("tag", 0));
        assertEquals(number, ((CodeBean) purchase.getParcelableExtra("code_bean")).phoneNumber);
        assertEquals("order:" + number, purchase.getStringExtra("orderAction"));

        // The store answers unpaid: nothing is ordered or stored.
        ActivityController<AndroidPayMainActivity> unpaid = Robolectric.buildActivity(AndroidPayMainActivity.class, purchase).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(TelviVexTable.queryCallplan(user, number));
        assertFalse(details.isFinishing());
        unpaid.destroy();

        pay(details, purchase);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        Callplan plan = TelviVexTable.queryCallplan(user, number);
        assertTrue(plan.productId.equalsIgnoreCase(purchase.getStringExtra("planId")));
        assertEquals(180, plan.expiration);
    }

    @Test
    public void aRenewedPlansDaysAreAddedToTheNumber() throws Exception {
        MainActivity main = GetANumberTest.main();
        PrivateSelectPackageActivity plans = plansOfLockedNumber(main, 3);
        choose(plans, R.id.rl_one);
        PrivatePackageDetailsActivity details = LoginFlowTest.next(plans, PrivatePackageDetailsActivity.class);
        GetANumberTest.tap(details, R.id.btn_buy_package);
        pay(details, shadowOf(details).getNextStartedActivity());
        String user = String.valueOf(AppSession.getInstance().getUserId());
        CodeBean number = plans.codeBean;
        long end = TelviVexTable.queryCallplan(user, number.phoneNumber).endTime;

        // My numbers, the number's details, its renewal, with another plan chosen.
        PrivatePhoneNumberDetailsActivity numberDetails = MyNumbersTest.details(MyNumbersTest.myNumbers(main), number.phoneNumber);
        GetANumberTest.tap(numberDetails, R.id.rl_renewals);
        PrivateRenewActivity renew = LoginFlowTest.next(numberDetails, PrivateRenewActivity.class);
        GetANumberTest.tap(renew, R.id.select_other_package_relativelayout);
        Intent selectIntent = shadowOf(renew).peekNextStartedActivity();
        PrivateSelectPackageActivity select = LoginFlowTest.next(renew, PrivateSelectPackageActivity.class);
        GetANumberTest.waitFor(() -> price(select, R.id.rl_old_six).equals("$17.99"));
        choose(select, R.id.rl_old_six);
        Intent detailsIntent = shadowOf(select).peekNextStartedActivity();
        PrivatePackageDetailsActivity renewal = LoginFlowTest.next(select, PrivatePackageDetailsActivity.class);
        GetANumberTest.tap(renewal, R.id.btn_buy_package);
        Intent purchase = shadowOf(renewal).getNextStartedActivity();
        assertTrue(purchase.getBooleanExtra("is_renew", false));
        pay(renewal, purchase);

        assertEquals(end + 180 * 86400L, TelviVexTable.queryCallplan(user, number.phoneNumber).endTime);
        shadowOf(select).receiveResult(detailsIntent, Activity.RESULT_OK, shadowOf(renewal).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(renew).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(renew.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
    }

    /** A UK number's six-month plan, from the get-a-number entry: its details screen. */
    static PrivateMultiCountryPackageDetailsActivity multiCountryPlan(MainActivity main) throws Exception {
        PrivateGetAPhoneNumberActivity entry = MyNumbersTest.entry(main);
        GetANumberTest.tap(entry, R.id.choose_a_number_uk_btn);
        PrivateMultiCountrySelectNumberActivity numbers = LoginFlowTest.next(entry, PrivateMultiCountrySelectNumberActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GetANumberTest.waitFor(() -> numbers.adapter.getCount() > 0);
        GetANumberTest.pick(numbers.listView, 0);
        PrivateMultiCountrySelectPackageActivity plans = LoginFlowTest.next(numbers, PrivateMultiCountrySelectPackageActivity.class);
        GetANumberTest.waitFor(() -> price(plans, R.id.rl_old_six).equals("$29.99"));
        assertEquals("$9.99", price(plans, R.id.rl_one));
        choose(plans, R.id.rl_old_six);
        return LoginFlowTest.next(plans, PrivateMultiCountryPackageDetailsActivity.class);
    }

    @Test
    public void aMultiCountryNumbersPlansShowAndAPlanIsBoughtThroughThePurchaseScreen() throws Exception {
        FreeTrialState.getInstance().newFlowEnabled = false;
        MainActivity main = GetANumberTest.main();
        PrivateMultiCountryPackageDetailsActivity details = multiCountryPlan(main);
        // The plan is switched from its subscription to a single payment.
        GetANumberTest.tap(details, R.id.tv_package_expiration_total);
        Intent paidOnce = shadowOf(details).getNextStartedActivity();
        shadowOf(details).receiveResult(paidOnce, Activity.RESULT_OK, new Intent().putExtra("isAutoRenew", false));
        GetANumberTest.tap(details, R.id.btn_buy_package);
        details.payPopupHelper.popup.getContentView().findViewById(R.id.google_pay_rl).performClick();
        Intent purchase = shadowOf(details).getNextStartedActivity();
        assertEquals(AndroidPayMainActivity.class.getName(), purchase.getComponent().getClassName());
        assertEquals("MC_CM_AND_IAP_CALLINGPLAN_06", purchase.getStringExtra("planId"));
        assertEquals("29.99", purchase.getStringExtra("price"));
        assertFalse(purchase.getBooleanExtra("isSubs", true));
        assertEquals(details.codeBean.phoneNumber, ((CodeBean) purchase.getParcelableExtra("code_bean")).phoneNumber);

        pay(details, purchase);
        Callplan plan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), details.codeBean.phoneNumber);
        assertEquals("MC_CM_AND_IAP_CALLINGPLAN_06", plan.productId);
        assertEquals(180, plan.expiration);

        // Renewed from its details, the store is asked the plan at the price it was bought at.
        PrivatePhoneNumberDetailsActivity numberDetails = MyNumbersTest.details(MyNumbersTest.myNumbers(main), details.codeBean.phoneNumber);
        GetANumberTest.tap(numberDetails, R.id.rl_renewals);
        PrivateRenewActivity renew = LoginFlowTest.next(numberDetails, PrivateRenewActivity.class);
        GetANumberTest.tap(renew, R.id.btn_renew);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("29.99", shadowOf(renew).getNextStartedActivity().getStringExtra("price"));
    }

    /**
     * After a US number's trial, the auto-renewing plan is bought under the store id the servers list; restore purchases sends it
     * to the billing server again.
     */
    @Test
    public void aMultiCountrySubscriptionIsBoughtAfterATrialAndRestorePurchasesRestoresIt() throws Exception {
        FreeTrialState.getInstance().newFlowEnabled = false;
        MainActivity main = GetANumberTest.main();
        PrivateGetAPhoneNumberActivity entry = GetANumberTest.entry(main);
        GetANumberTest.tap(entry, R.id.choose_a_number_btn);
        GetANumberTest.subscribeTrial(GetANumberTest.search(entry, "415"));
        PrivateMultiCountryPackageDetailsActivity details = multiCountryPlan(main);
        GetANumberTest.tap(details, R.id.btn_buy_package);
        // The payment method: Android Pay.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent purchase = shadowOf(details).getNextStartedActivity();
        assertTrue(purchase.getBooleanExtra("isSubs", false));
        assertEquals("ar_group_mc_cm_and_iap_cmn_callingplan_06_01", purchase.getStringExtra("planId"));
        pay(details, purchase);
        ArrayList<BillingServers.Order> orders = new ArrayList<>(BillingServers.orders.values());
        BillingServers.Order order = orders.get(orders.size() - 1);
        assertEquals(purchase.getStringExtra("planId"), order.productId);
        assertEquals("delivered", order.status);
        assertTrue(orders.get(orders.size() - 2).productId.contains("trial"));
        assertEquals("delivered", orders.get(orders.size() - 2).status);
        assertNotNull(TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), details.codeBean.phoneNumber));

        PrivatePhoneNumberManagerActivity numbers = MyNumbersTest.myNumbers(main);
        GetANumberTest.tap(numbers, R.id.common_title_right_tv_rl);
        PrivateRestoreActivity restore = LoginFlowTest.next(numbers, PrivateRestoreActivity.class);
        Intent store = shadowOf(restore).getNextStartedActivityForResult().intent;
        assertEquals(25, store.getIntExtra("tag", 0));
        GetANumberTest.open(restore, AndroidPayMainActivity.class, store);
        GetANumberTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && restore.getString(R.string.phone_restore_suceess_title)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
    }

    /** The conversation of the user's private number with a US number, opened as the conversations tab opens one. */
    static ChatListViewActivity privateConversation(MainActivity main, String mine) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Bundle conversation = new Bundle();
        conversation.putInt("groupType", 10);
        conversation.putString("groupId", "14155550100");
        conversation.putLong("myVirtualNumber", Long.parseLong(mine));
        main.startActivity(new Intent(main, ChatListViewActivity.class).putExtras(conversation));
        ChatListViewActivity chat = LoginFlowTest.next(main, ChatListViewActivity.class);
        chat.onWindowFocusChanged(true);
        return chat;
    }

    /** A US number of the signed-in user, on the plan given: 100 texts of which the ones given are used, to the end time given. */
    static PhoneBean numberOnPlan(String number, String productId, int usedTexts, long endTime) {
        String owner = String.valueOf(AppSession.getInstance().getUserId());
        PhoneBean mine = new PhoneBean();
        mine.phoneNumber = number;
        mine.countryCode = 1;
        mine.areaCode = 212;
        TelviVexTable.savePhoneBean(owner, mine);
        Callplan plan = new Callplan();
        plan.phoneNum = number;
        plan.productId = productId;
        plan.maxTotalTexts = 100;
        plan.usedTextsOut = usedTexts;
        plan.endTime = endTime;
        TelviVexTable.addCallPlan(owner, plan);
        return mine;
    }

    /** A number on the multi-country one-year plan texts without limit: its conversation says so and warns of no low balance. */
    @Test
    public void aPrivateConversationOfANumberOnTheMultiCountryYearPlanShowsUnlimitedTexts() throws Exception {
        MainActivity main = GetANumberTest.main();
        PhoneBean mine = numberOnPlan("12125550143", "MC_CM_AND_IAP_CALLINGPLAN_11", 95, System.currentTimeMillis() / 1000 + 300 * 86400L);

        ChatListViewActivity chat = privateConversation(main, mine.phoneNumber);
        assertTrue(chat.slideMenuPhonePackageText.getText().toString().contains(chat.getString(R.string.private_unlimited_text)));
        GetANumberTest.tap(chat, R.id.chat_clip);
        assertEquals(View.GONE, chat.balanceWarningLayout.getVisibility());
    }

    /** A private-number conversation whose number has no texts or minutes left opens the number's plans. */
    @Test
    public void aPrivateConversationsSpentNumberOpensItsPlans() throws Exception {
        MainActivity main = GetANumberTest.main();
        PhoneBean mine = numberOnPlan("12125550142", "CM_AND_IAP_CALLINGPLAN_06", 100, 0);
        ChatListViewActivity chat = privateConversation(main, mine.phoneNumber);

        GetANumberTest.tap(chat, R.id.chat_clip);
        PrivateSelectPackageActivity renew = LoginFlowTest.next(chat, PrivateSelectPackageActivity.class);
        assertEquals(mine.phoneNumber, renew.codeBean.phoneNumber);
        GetANumberTest.waitFor(() -> price(renew, R.id.rl_old_six).equals("$17.99"));

        GetANumberTest.tap(chat, R.id.chat_virtual_number_expire_buy_button);
        assertEquals(mine.phoneNumber, LoginFlowTest.next(chat, PrivateSelectPackageActivity.class).codeBean.phoneNumber);
        GetANumberTest.tap(chat, R.id.chat_slide_menu_call_relativelayout);
        PrivateSelectPackageActivity minutes = LoginFlowTest.next(chat, PrivateSelectPackageActivity.class);
        assertEquals(mine.phoneNumber, minutes.codeBean.phoneNumber);
    }

    /** Texting a number from one of the user's numbers opens their private conversation. */
    @Test
    public void textingANumberFromAPrivateNumberOpensTheirConversation() throws Exception {
        MainActivity main = GetANumberTest.main();
        PhoneBean mine = numberOnPlan("12125550144", "CM_AND_IAP_CALLINGPLAN_06", 0, System.currentTimeMillis() / 1000 + 30 * 86400L);
        CallLauncher.openLocal(main, "14155550100", mine.phoneNumber, "Ann");
        ChatListViewActivity chat = LoginFlowTest.next(main, ChatListViewActivity.class);
        assertFalse(chat.isFinishing());
        assertEquals(10, chat.chatType);
        assertEquals(Long.parseLong(mine.phoneNumber), chat.myVirtualNumber);
    }
}
