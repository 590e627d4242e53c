package app.telvivex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AppSession;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.telvivex.bean.PhoneBean;

@RunWith(RobolectricTestRunner.class)
public class TelviVexTableTest {
    private static final String USER = "42";

    @Before
    public void signIn() {
        AppSession.getInstance().getUserInfo().userId = 42;
    }

    private static PrivatePhoneItemOfMine item(String number, boolean primary) {
        PrivatePhoneItemOfMine item = new PrivatePhoneItemOfMine();
        item.phoneNumber = number;
        item.countryCode = 1;
        item.primaryFlag = primary;
        return item;
    }

    private static Callplan plan(String number, int planId, long endTime) {
        Callplan plan = new Callplan();
        plan.phoneNum = number;
        plan.planId = planId;
        plan.productId = "CM_AND_IAP_CALLINGPLAN_06";
        plan.maxTotalMinutes = 100;
        plan.usedMinutesIn = 30;
        plan.usedMinutesOut = 20;
        plan.maxTotalTexts = 50;
        plan.usedTextsIn = 10;
        plan.usedTextsOut = 5;
        plan.endTime = endTime;
        return plan;
    }

    private static String numbers(List<PhoneBean> phones) {
        StringBuilder sb = new StringBuilder();
        for (PhoneBean p : phones) {
            sb.append(p.phoneNumber).append(p.primaryFlag ? "*" : "").append(p.status).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void savedNumbersListPrimaryFirstAndDroppedOnesExpire() {
        assertTrue(TelviVexTable.saveMinePhones(USER, Arrays.asList(item("15550000001", false),
                item("15550000002", true), item("15550000003", false)), true, true));
        assertEquals("15550000002*0 155500000010 155500000030", numbers(TelviVexTable.listPhoneBeans(USER)));
        // Unnamed numbers get the next free default name.
        assertEquals("Private number 3", TelviVexTable.getDisplayName("15550000003"));

        TelviVexTable.saveMinePhones(USER, Arrays.asList(item("15550000001", false),
                item("15550000002", true)), true, true);
        assertEquals("15550000002*0 155500000010 155500000034",
                numbers(TelviVexTable.listPhoneBeans(USER)));
    }

    @Test
    public void plansGiveRemainingMinutesTextsAndDays() {
        TelviVexTable.saveMinePhones(USER, Arrays.asList(item("15550000001", true)), true, true);
        // Ten days from now, stored in seconds as the server sends it.
        long end = System.currentTimeMillis() / 1000 + 10 * 86400;
        assertTrue(TelviVexTable.addCallPlan(USER, plan("15550000001", 7, end)));

        PhoneBean phone = TelviVexTable.queryPhoneNumbersByNumber(USER, "15550000001", 1).get(0);
        assertEquals(50, phone.remainingMinutes);
        assertEquals(35, phone.remainingTexts);
        assertEquals(9, (long) phone.expireTime / 86400000L);
        assertEquals(7, TelviVexTable.queryCallplan(USER, "15550000001").planId);
        assertTrue(TelviVexTable.hasAvailablePlan(USER, "15550000001", "query_min"));
        assertTrue(TelviVexTable.hasAvailablePlan(USER, "15550000001", "query_text"));
    }

    @Test
    public void expiredOrUsedUpPlanIsNotAvailable() {
        TelviVexTable.saveMinePhones(USER, Arrays.asList(item("15550000001", true),
                item("15550000002", false)), true, true);
        Callplan usedUp = plan("15550000001", 1, System.currentTimeMillis() + 86400000L);
        usedUp.usedMinutesOut = 70;
        Callplan expired = plan("15550000002", 2, System.currentTimeMillis() / 1000 - 60);
        assertTrue(TelviVexTable.insertCallPlans(USER, Arrays.asList(usedUp, expired), false));

        assertFalse(TelviVexTable.hasAvailablePlan(USER, "15550000001", "query_min"));
        assertTrue(TelviVexTable.hasAvailablePlan(USER, "15550000001", "query_text"));
        assertFalse(TelviVexTable.hasAvailablePlan(USER, "15550000002", "query_text"));
        // A later full plan list without the number marks its plan replaced (-0.6).
        TelviVexTable.insertCallPlans(USER, Arrays.asList(usedUp), true);
        assertEquals(-0.6, TelviVexTable.findPhoneBean(USER, "15550000002").expireTime, 0);
    }

    @Test
    public void giftPlanForAnotherLocalUserLeavesLaterPlansWithTheCaller() {
        TelviVexTable.saveMinePhones("77", Arrays.asList(item("15550000009", true)), true, true);
        TelviVexTable.saveMinePhones(USER, Arrays.asList(item("15550000001", true)), true, true);
        Callplan gift = plan("", 5, System.currentTimeMillis() + 86400000L);
        gift.giftFlag = 1;
        gift.giftSender = 77;
        long end = System.currentTimeMillis() + 86400000L;
        assertTrue(TelviVexTable.insertCallPlans(USER, Arrays.asList(gift, plan("15550000001", 6, end)), false));

        assertEquals(1, TelviVexTable.queryGiftCallPlanByGiftFlag("77", 1).size());
        assertEquals(6, TelviVexTable.queryCallplan(USER, "15550000001").planId);
    }

    @Test
    public void voicemailIdIsReadBackFromWhereItIsSaved() {
        PhoneBean phone = new PhoneBean(item("15550000001", true));
        phone.voicemailId = "vm-1";
        assertTrue(TelviVexTable.savePhoneBean(USER, phone));
        assertEquals("vm-1", TelviVexTable.getPrimaryPhoneBean(USER).voicemailId);
    }

    @Test
    public void tradeNumbersAreFoundAndSoftDeleted() {
        PhoneBean phone = new PhoneBean(item("15550000001", false));
        phone.tradeNo = 9001;
        phone.productId = "CM_AND_IAP_CALLINGPLAN_06";
        phone.paymentId = "pay-1";
        assertTrue(TelviVexTable.insertTradeNo(USER, phone));

        assertEquals("15550000001", TelviVexTable.queryPhoneNumberByTradeNo(null, 9001, null, null, 1));
        assertEquals("15550000001", TelviVexTable.queryPhoneNumberByTradeNo(null, 0,
                "CM_AND_IAP_CALLINGPLAN_06", "pay-1", 2));
        assertTrue(TelviVexTable.hasActiveTradeNo(USER, "15550000001"));
        assertEquals(Arrays.asList(9001L), TelviVexTable.queryNotValidTradeNos(USER));

        assertTrue(TelviVexTable.deleteTradeNoByProduct("CM_AND_IAP_CALLINGPLAN_06", "pay-1"));
        assertFalse(TelviVexTable.hasActiveTradeNo(USER, "15550000001"));
        assertTrue(TelviVexTable.queryNotValidTradeNos(USER).isEmpty());
        // The row stays: it is only flagged.
        assertTrue(TelviVexTable.hasTradeNo(USER, "15550000001"));
        assertNull(TelviVexTable.queryPhoneNumberByTradeNo(null, 9002, null, null, 1));
    }

    @Test
    public void aStatusUpdateOfAPaymentWhoseTradeFindsNoNumberChangesNoNumber() {
        TelviVexTable.saveMinePhones(USER, Arrays.asList(item("15550000001", true),
                item("15550000002", false)), true, true);
        // An unknown trade, and a pay way (3) the trade look-up doesn't know.
        assertFalse(TelviVexTable.updatePhoneStatus(USER, 9002, 2, 9, null, null, null, 1));
        assertFalse(TelviVexTable.updatePhoneStatus(USER, 0, 2, 9, null, "CM_AND_IAP_CALLINGPLAN_06", "pay-1", 3));

        assertEquals("15550000001*0 155500000020", numbers(TelviVexTable.listPhoneBeans(USER)));
        assertEquals(0, TelviVexTable.findPhoneBean(USER, "15550000001").planId);
    }
}
