package ws.cysano.im.ui.telvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.client.core.service.trial.FreeTrialState;
import app.main.core.model.privatenumber.PrivateNumberState;
import app.model.AppSession;
import app.telvivex.db.PayOrderManager;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.AdaptorToJni.BillingServers;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NumberServers;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.pay.AndroidPayMainActivity;
import ws.cysano.im.ui.privatenumber.PrivateBlockCallActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

/** The user's numbers, each job from the app's start with a number got through the get-a-number flow. */
@RunWith(RobolectricTestRunner.class)
public class MyNumbersTest {

    @Before
    public void setUp() {
        Debug.startMethodTracing(); // the welcome screen stops it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FreeTrialState.getInstance().newFlowEnabled = false;
    }

    /** The get-a-number entry: from the settings tab, or from my numbers' add button once the user has a number. */
    static PrivateGetAPhoneNumberActivity entry(MainActivity main) {
        if (!PrivateNumberState.hasTelviVex()) {
            return GetANumberTest.entry(main);
        }
        PrivatePhoneNumberManagerActivity numbers = myNumbers(main);
        GetANumberTest.tap(numbers, R.id.manager_add_btn);
        return LoginFlowTest.next(numbers, PrivateGetAPhoneNumberActivity.class);
    }

    /** Gets a number of the area code through the get-a-number flow; the number's plan bought. */
    static String getNumber(MainActivity main, String areaCode) throws Exception {
        PrivateGetAPhoneNumberActivity entry = entry(main);
        GetANumberTest.tap(entry, R.id.choose_a_number_btn);
        return GetANumberTest.buyFirst(GetANumberTest.search(entry, areaCode)).phoneNumber;
    }

    /** My numbers, from the settings tab's private-number row. */
    public static PrivatePhoneNumberManagerActivity myNumbers(MainActivity main) {
        main.tabLayout.getTabAt(3).select();
        GetANumberTest.tap(main, R.id.setting_rl_private_number);
        return LoginFlowTest.next(main, PrivatePhoneNumberManagerActivity.class);
    }

    /** The list's row of the number. */
    public static View row(PrivatePhoneNumberManagerActivity numbers, String phoneNumber) {
        int position = 0;
        while (!phoneNumber.equals(numbers.adapter.getItem(position).phoneNumber)) {
            position++;
        }
        return numbers.adapter.getView(position, null, numbers.listView);
    }

    /** The details of the number, opened by tapping its row. */
    static PrivatePhoneNumberDetailsActivity details(PrivatePhoneNumberManagerActivity numbers, String phoneNumber) {
        View row = row(numbers, phoneNumber);
        row.findViewById(R.id.ll_bg).performClick();
        Intent open = shadowOf(numbers).getNextStartedActivity();
        return GetANumberTest.open(numbers, PrivatePhoneNumberDetailsActivity.class, open);
    }

    static PhoneBean stored(String phoneNumber) {
        return TelviVexTable.getPhoneBean(String.valueOf(AppSession.getInstance().getUserId()), phoneNumber);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myNumbersListsTheNumberWithStatusAndDaysLeftAndATapOpensItsDetails() throws Exception {
        MainActivity main = GetANumberTest.main();
        PhoneBean number = stored(getNumber(main, "415"));
        PrivatePhoneNumberManagerActivity numbers = myNumbers(main);
        View row = row(numbers, number.phoneNumber);
        assertEquals(number.getFormattedNumber(), text(row, R.id.tv_phone_number));
        // The number's plan, bought with it: six months.
        assertEquals(numbers.getString(R.string.private_text_expireTime, 180), text(row, R.id.tv_phone_expiration));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_status_default).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_status_problem).getVisibility());

        PrivatePhoneNumberDetailsActivity details = details(numbers, number.phoneNumber);
        assertEquals(number.getShortFormattedNumber(), GetANumberTest.text(details, R.id.common_title_tv));
        assertEquals(details.getString(R.string.private_text_days_brackets, "180"), GetANumberTest.text(details, R.id.tv_package_expiration_total));
    }

    @Test
    public void theRenewScreenShowsTheNumbersPlanAndAPaidRenewalAddsItsDays() throws Exception {
        MainActivity main = GetANumberTest.main();
        String number = getNumber(main, "415");
        String user = String.valueOf(AppSession.getInstance().getUserId());
        Callplan plan = TelviVexTable.queryCallplan(user, number);
        long end = plan.endTime;
        PrivatePhoneNumberDetailsActivity details = details(myNumbers(main), number);
        GetANumberTest.tap(details, R.id.rl_renewals);
        PrivateRenewActivity renew = LoginFlowTest.next(details, PrivateRenewActivity.class);
        assertEquals(plan.planName, GetANumberTest.text(renew, R.id.renew_package_name));
        assertEquals(renew.getString(R.string.private_text_days_brackets, "180"), GetANumberTest.text(renew, R.id.tv_package_expiration_total));
        assertEquals(renew.getString(R.string.Key_7118, "24.99"), GetANumberTest.text(renew, R.id.select_package_one_time_note));

        // Renew, paid with Android Pay: the store is asked the number's plan at its price.
        GetANumberTest.tap(renew, R.id.btn_renew);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent purchase = shadowOf(renew).getNextStartedActivity();
        assertEquals(plan.productId, purchase.getStringExtra("planId"));
        assertEquals("24.99", purchase.getStringExtra("price"));
        // Unpaid, nothing changes.
        Robolectric.buildActivity(AndroidPayMainActivity.class, purchase).setup().destroy();
        assertEquals(end, TelviVexTable.queryCallplan(user, number).endTime);
        InAppBillingService.answerPaid(true);
        try {
            ActivityController<AndroidPayMainActivity> store = Robolectric.buildActivity(AndroidPayMainActivity.class, purchase).setup();
            GetANumberTest.waitFor(store.get()::isFinishing);
            shadowOf(renew).receiveResult(purchase, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
            store.destroy();
        } finally {
            InAppBillingService.answerPaid(false);
        }
        GetANumberTest.waitFor(() -> TelviVexTable.queryCallplan(user, number).endTime == end + 180 * 86400L);
    }

    @Test
    public void detailsSetPrimarySuspendResumeAndRenameAreSentAndStored() throws Exception {
        MainActivity main = GetANumberTest.main();
        getNumber(main, "415");
        String number = getNumber(main, "415");
        PrivatePhoneNumberDetailsActivity details = details(myNumbers(main), number);
        assertFalse(stored(number).primaryFlag);

        GetANumberTest.tap(details, R.id.iv_default);
        assertTrue(stored(number).primaryFlag);
        assertEquals(1, NumberServers.settings(number).primaryFlag);
        assertFalse(details.defaultCheckBox.isEnabled());

        GetANumberTest.tap(details, R.id.iv_pause);
        confirm();
        assertTrue(stored(number).suspendFlag);
        assertEquals(1, NumberServers.settings(number).suspendFlag);
        assertTrue(details.pauseCheckBox.isChecked());
        GetANumberTest.tap(details, R.id.iv_pause);
        confirm();
        assertFalse(stored(number).suspendFlag);
        assertFalse(details.pauseCheckBox.isChecked());

        GetANumberTest.tap(details, R.id.rl_phone_name);
        PrivateModifyPhoneNameActivity rename = LoginFlowTest.next(details, PrivateModifyPhoneNameActivity.class);
        rename.nameEdit.setText("Work");
        GetANumberTest.tap(rename, R.id.save_btn);
        assertTrue(rename.isFinishing());
        assertEquals("Work", stored(number).displayName);
        assertEquals("Work", NumberServers.settings(number).displayName);
    }

    @Test
    public void blockCallsChoiceIsStoredOnLeaving() throws Exception {
        MainActivity main = GetANumberTest.main();
        String number = getNumber(main, "415");
        PrivatePhoneNumberDetailsActivity details = details(myNumbers(main), number);
        GetANumberTest.tap(details, R.id.rl_block_call);
        PrivateBlockCallActivity block = LoginFlowTest.next(details, PrivateBlockCallActivity.class);
        assertEquals(View.VISIBLE, block.voicemailImageView.getVisibility());

        GetANumberTest.tap(block, R.id.private_block_call_reject_relativelayout);
        assertEquals(View.VISIBLE, block.rejectImageView.getVisibility());
        assertEquals(0, stored(number).blockMode);
        GetANumberTest.tap(block, R.id.common_title_back_rl);
        assertEquals(1, stored(number).blockMode);

        GetANumberTest.tap(details, R.id.rl_block_call);
        block = LoginFlowTest.next(details, PrivateBlockCallActivity.class);
        assertEquals(View.VISIBLE, block.rejectImageView.getVisibility());
        GetANumberTest.tap(block, R.id.private_block_call_voicemail_relativelayout);
        assertEquals(1, NumberServers.settings(number).useVoicemail);
        // Had the server refused the voicemail, it is off again and the user is told; it is chosen again.
        block.sendBroadcast(new Intent("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM")
                .setPackage(block.getPackageName()).putExtra("param_staus", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, block.pBean.useVoicemail);
        assertEquals(block.getString(R.string.private_toast_server_failure), ShadowToast.getTextOfLatestToast());
        GetANumberTest.tap(block, R.id.private_block_call_voicemail_relativelayout);
        GetANumberTest.tap(block, R.id.common_title_back_rl);
        assertEquals(0, stored(number).blockMode);
        assertEquals(1, stored(number).useVoicemail);
    }

    @Test
    public void orderInfoOfAPendingPurchaseRestoresItAndRestorePurchasesReportsNone() throws Exception {
        MainActivity main = GetANumberTest.main();
        getNumber(main, "415");
        // A plan paid in the store whose purchase the app saved but did not get verified.
        String user = String.valueOf(AppSession.getInstance().getUserId());
        Jucore.getInstance().getClientInstance().CommonRestCall(0L, 21, new JSONObject().put("userId", user)
                .put("productId", "cm_and_newcallingplan_02").toString(), "/billing/gpiab/createOrder", 0L);
        BillingServers.Order order = new ArrayList<>(BillingServers.orders.values()).get(BillingServers.orders.size() - 1);
        InAppBillingService.answerPaid(true);
        Intent paid = InAppBillingService.buy(main.getPackageName(), order.productId, "inapp", null, order.tradeNo);
        InAppBillingService.answerPaid(false);
        PayOrderManager.savePayOrder(order.tradeNo, paid.getStringExtra("INAPP_PURCHASE_DATA"),
                paid.getStringExtra("INAPP_DATA_SIGNATURE"), 96125487, order.productId, "", "", main);

        PrivatePhoneNumberManagerActivity numbers = myNumbers(main);
        int position = 0;
        while (!order.tradeNo.equals(numbers.adapter.getItem(position).developerPayload)) {
            position++;
        }
        assertEquals(9, numbers.adapter.getItem(position).status);
        numbers.adapter.getView(position, null, numbers.listView).findViewById(R.id.ll_bg).performClick();
        PrivateOrderInfoActivity info = GetANumberTest.open(numbers, PrivateOrderInfoActivity.class,
                shadowOf(numbers).getNextStartedActivity());
        assertEquals(info.getString(R.string.phone_status_hold), GetANumberTest.text(info, R.id.payment_status_tv));
        GetANumberTest.tap(info, R.id.restore_bill_btn);
        GetANumberTest.waitFor(() -> "delivered".equals(order.status));
        GetANumberTest.waitFor(() -> info.getString(R.string.phone_restore_suceess_title).equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals(0, PayOrderManager.queryByProductId(info, order.productId, order.tradeNo).status);

        GetANumberTest.tap(numbers, R.id.common_title_right_tv_rl);
        PrivateRestoreActivity restore = LoginFlowTest.next(numbers, PrivateRestoreActivity.class);
        Intent store = shadowOf(restore).getNextStartedActivityForResult().intent;
        assertEquals(25, store.getIntExtra("tag", 0));
        AndroidPayMainActivity pay = GetANumberTest.open(restore, AndroidPayMainActivity.class, store);
        shadowOf(restore).receiveResult(store, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals(restore.getString(R.string.phone_restore_nothing),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theFilterMenuAndHelpOpenTheirScreens() throws Exception {
        MainActivity main = GetANumberTest.main();
        String number = getNumber(main, "415");
        PrivatePhoneNumberDetailsActivity details = details(myNumbers(main), number);
        GetANumberTest.tap(details, R.id.rl_block_unwant_call);
        PrivateFilterActivity filter = LoginFlowTest.next(details, PrivateFilterActivity.class);
        GetANumberTest.tap(filter, R.id.private_smscall_notify_relativelayout);
        PrivateNotificationActivity notifications = LoginFlowTest.next(filter, PrivateNotificationActivity.class);
        assertEquals(details.phoneBean.getFormattedNumber(), GetANumberTest.text(notifications, R.id.number_tv));
        // The black list comes with the premium features, which the store has not sold.
        GetANumberTest.tap(filter, R.id.private_filter_blacklist_relativelayout);
        assertEquals(filter.getString(R.string.private_feature_locked),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Help, from the menu of the number's conversation.
        ChatListViewActivity chat = PlansTest.privateConversation(main, number);
        GetANumberTest.tap(chat, R.id.chat_slide_menu_help_relativelayout);
        TelviVexHelpActivity help = LoginFlowTest.next(chat, TelviVexHelpActivity.class);
        assertEquals(number, help.getIntent().getStringExtra("phone_number"));
        assertEquals(View.VISIBLE, help.smsHelpLayout.getVisibility());
        GetANumberTest.tap(help, R.id.private_number_help_call_btn);
        assertEquals(View.VISIBLE, help.callHelpLayout.getVisibility());
        assertEquals(View.GONE, help.smsHelpLayout.getVisibility());
    }
}
