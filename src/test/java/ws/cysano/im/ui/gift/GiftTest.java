package ws.cysano.im.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.GiftServers;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NumberServers;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.chat.nativechat.ConversationTest;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.pay.WebPayActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.telvivex.GetANumberTest;
import ws.cysano.im.ui.telvivex.MyNumbersTest;
import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

/** Gifts between this user and the friend Bob, from their conversation. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private final ConversationTest chat = new ConversationTest();

    @Before
    public void setUp() throws Exception {
        chat.setUp();
        chat.friendSays("hello");
    }

    /** The gift screen, opened from the conversation's gift tab, with both product lists in. */
    GiftChooseActivity openGifts() {
        ChatListViewActivity conversation = chat.open();
        conversation.findViewById(R.id.chat_tab_gift).performClick();
        GiftChooseActivity gifts = LoginFlowTest.next(conversation, GiftChooseActivity.class);
        ConversationTest.idle();
        ClickGuard.lastClick = -1L;
        return gifts;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last message of the type sent to Bob. */
    String toBob(int type) {
        IncomingMessage last = chat.delivered.stream().filter(m -> m.touId == chat.friendId && m.msg.enumMsgType == type
                && m.msg.pUTF8_Content != null).reduce((first, next) -> next).get();
        return new String(last.msg.pUTF8_Content, StandardCharsets.UTF_8).replace("\0", "");
    }

    @Test
    public void theGiftScreenListsThePlansAndAPaidGiftSendsBobTheGiftMessage() {
        GiftChooseActivity gifts = openGifts();
        assertEquals("$4.99", text(gifts, R.id.gift_unlock_advance_version_price_tv));
        assertEquals("$7.99", text(gifts, R.id.gift_mini_plan_price_tv));
        assertEquals("$44.99", text(gifts, R.id.gift_large_plan_price_tv));
        assertEquals("1000 minutes, unlimited texts", text(gifts, R.id.gift_large_detail));

        // The servers lift the caution that keeps payments other than the store's away.
        KexinApp.getInstance().onCautionResult(0);
        gifts.findViewById(R.id.gift_one_year_plan_layout).performClick();
        WebPayActivity pay = LoginFlowTest.next(gifts, WebPayActivity.class);
        assertEquals(String.valueOf(chat.friendId), pay.receiverUserId);
        assertTrue(pay.getIntent().getStringExtra("params").contains("price=44.99"));
        // The page reports the payment, then is left.
        WebPayActivity.JsBridge page = (WebPayActivity.JsBridge) shadowOf(pay.webView).getJavascriptInterface("AndroidWebView");
        page.paySuccess();
        page.payExit();
        shadowOf(gifts).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

        assertTrue(gifts.isFinishing());
        String gift = "{\"productId\":\"CM_AND_IAP_CALLINGPLAN_11\"}";
        ChatListViewActivity back = LoginFlowTest.next(gifts, ChatListViewActivity.class);
        back.onWindowFocusChanged(true);
        ConversationTest.idle();
        assertEquals(gift, ConversationTest.shown(back).get(1));
        assertEquals(gift, toBob(10));
    }

    @Test
    public void premiumForBobWhoHasItAlreadyShowsSoAndIsNotPaid() {
        // An earlier gift of the premium features, paid on the web pay page.
        GiftServers.paid(AppSession.getInstance().getUserId(), chat.friendId, GiftServers.PREMIUM);
        GiftChooseActivity gifts = openGifts();
        gifts.findViewById(R.id.gift_unlock_advance_version_layout).performClick();
        ConversationTest.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your friend already has the premium features.", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(gifts).getNextStartedActivity());
    }

    /** The held number, ordered on an earlier gift of Bob's; Bob's 365-day gift, used from My numbers' gift row. */
    ReceiveGiftUseToSelectActivity useBobsGift(String number) {
        long me = AppSession.getInstance().getUserId();
        NumberServers.reset();
        // The number, ordered on an earlier gift of Bob's.
        Jucore.getInstance().getVirtualNumberInst().RebindPhoneNumToCallPlan(0L, 0, 1, 212, number, 0,
                GiftServers.paid(chat.friendId, me, "CM_AND_IAP_CALLINGPLAN_06"), false);
        GiftServers.paid(chat.friendId, me, "CM_AND_IAP_CALLINGPLAN_11");
        AppSession.getInstance().refresh();
        ConversationTest.idle();
        // My numbers: the gift's row (no number yet) offers the held number.
        PrivatePhoneNumberManagerActivity numbers = MyNumbersTest.myNumbers(chat.main);
        MyNumbersTest.row(numbers, "").findViewById(R.id.ll_bg).performClick();
        return LoginFlowTest.next(numbers, ReceiveGiftUseToSelectActivity.class);
    }

    @Test
    public void bobsGiftUsedFromMyNumbersExtendsTheHeldNumbersPlanAndTellsBob() {
        String number = "12125550177";
        ReceiveGiftUseToSelectActivity use = useBobsGift(number);
        int giftPlanId = TelviVexTable.queryGiftCallPlanByGiftFlag(String.valueOf(AppSession.getInstance().getUserId()), 1).get(0).planId;
        use.listView.performItemClick(null, 0, 0);
        GiftRefilledToOldPlanDetailActivity refill = LoginFlowTest.next(use, GiftRefilledToOldPlanDetailActivity.class);
        assertEquals("365-day calling plan for " + number, text(refill, R.id.gift_refill_detail));
        refill.findViewById(R.id.gift_refill_confirm).performClick();
        ConversationTest.idle();

        assertTrue(refill.isFinishing());
        shadowOf(use).receiveResult(refill.getIntent(), shadowOf(refill).getResultCode(), shadowOf(refill).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
        Callplan plan = TelviVexTable.getCallplanByPlanId(giftPlanId);
        assertEquals(number, plan.phoneNum);
        assertEquals(2, plan.giftFlag);
        // The earlier gift's 180 days and this one's 365.
        assertTrue(plan.endTime - System.currentTimeMillis() / 1000 > 544 * 86400L);
        assertEquals("{\"productId\":\"CM_AND_IAP_CALLINGPLAN_11\"}", toBob(1));
    }

    @Test
    public void bobsGiftUsedOnANewNumberOrdersItOnTheGiftsPlanAndTellsBob() throws Exception {
        ReceiveGiftUseToSelectActivity use = useBobsGift("12125550177");
        use.listView.performItemClick(null, 1, 1);
        PrivateSelectPhoneNumberActivity select = GetANumberTest.search(use, "415");
        GetANumberTest.waitFor(() -> select.phoneNumberAdapter.getCount() > 0);
        String number = select.phoneNumberAdapter.getItem(0).phoneNumber;
        GetANumberTest.pick(select.phoneListView, 0);
        PrivateConfirmPhoneNumberActivity confirm = LoginFlowTest.next(select, PrivateConfirmPhoneNumberActivity.class);
        GetANumberTest.tap(confirm, R.id.btn_continue);
        ConversationTest.idle();

        // My numbers right after: the number's plan is the gift's.
        Callplan plan = TelviVexTable.queryCallplan(String.valueOf(AppSession.getInstance().getUserId()), number);
        assertEquals("CM_AND_IAP_CALLINGPLAN_11", plan.productId);
        assertEquals(365, plan.expiration);
        assertEquals("{\"productId\":\"CM_AND_IAP_CALLINGPLAN_11\"}", toBob(1));
    }
}
