package ws.cysano.im.ui.telvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.core.main.push.PushRegistrar;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import call.ui.CallHistoryManagerFragment;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import kexin.app.core.model.KexinData;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NumberServers;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.call.CallHistoryManagerActivity;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private static final String USER = "42";
    private static final String MINE = "12125550000";

    @Before
    public void signIn() {
        // The user's numbers are the one stored here: the number servers hold none for this device.
        NumberServers.reset();
        AppSession.getInstance().getUserInfo().userId = 42;
        UserDb.save(new MessageManager(), RuntimeEnvironment.getApplication());
        PushRegistrar.init(USER);
        PushRegistrar.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stores the user's private number, as the get-a-number flow does. */
    private static void storeNumber() {
        PrivatePhoneItemOfMine item = new PrivatePhoneItemOfMine();
        item.phoneNumber = MINE;
        item.countryCode = 1;
        item.primaryFlag = true;
        TelviVexTable.savePhoneBean(USER, new PhoneBean(item));
    }

    public static CallHistoryManagerFragment callsTab(MainActivity main) {
        main.tabLayout.getTabAt(4).select();
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CallHistoryManagerFragment) {
                return (CallHistoryManagerFragment) tab;
            }
        }
        throw new AssertionError("no calls tab");
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Dials 415-555-1234 (and a 5 deleted) from the calls tab, then hangs up. */
    private static void dialAndHangUp(MainActivity main) throws Exception {
        CallHistoryManagerFragment.getDialButton(callsTab(main)).performClick();
        PrivateDialActivity dial = next(main, PrivateDialActivity.class);
        GridView pad = dial.keypadGrid;
        for (int position : new int[]{3, 0, 4, 4, 4, 4, 0, 1, 2, 3, 4}) {
            pad.performItemClick(null, position, position);
        }
        pad.getAdapter().getView(11, null, pad).findViewById(R.id.tv_delete).performClick();
        assertEquals("(415)555-1234", dial.phoneEditText.getText().toString());
        dial.findViewById(R.id.call_btn).performClick();

        PrivateCallActivity call = next(dial, PrivateCallActivity.class);
        assertEquals("+14155551234", text(call, R.id.call_number));
        assertEquals("Calling…", text(call, R.id.call_state));
        call.findViewById(R.id.hangup_btn).performClick();
        awaitFinish(call);
    }

    @Test
    public void dialACallAndHangUpRecordsIt() throws Exception {
        storeNumber();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialAndHangUp(main);
        List<HistoryBean> calls = TelviVexTable.queryCallHistory(USER);
        assertEquals(1, calls.size());
        assertEquals("14155551234", calls.get(0).phoneNumber);
        assertEquals(MINE, calls.get(0).localNumber);
    }

    @Test
    public void dialingWithoutAPrivateNumberGoesToGetOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CallHistoryManagerFragment.getDialButton(callsTab(main)).performClick();
        PrivateDialActivity dial = next(main, PrivateDialActivity.class);
        for (int position : new int[]{3, 0, 4, 4, 4, 4, 0, 1, 2, 3}) {
            dial.keypadGrid.performItemClick(null, position, position);
        }
        dial.findViewById(R.id.call_btn).performClick();
        next(dial, ws.cysano.im.ui.guide_page_new.GuidePageNewTelviVexActivity.class)
                .findViewById(R.id.guide_get_number_btn).performClick();
        dial.findViewById(R.id.call_btn).performClick(); // the guide is shown once
        assertEquals(PrivateGetAPhoneNumberActivity.class.getName(),
                shadowOf(dial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMainScreenRecreatedOnTheCallsTabShowsOneScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        callsTab(controller.get());
        controller.recreate();
        int shown = 0;
        for (androidx.fragment.app.Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            shown += tab.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void theCallHistoryScreenRecreatedShowsOneList() {
        ActivityController<CallHistoryManagerActivity> controller = Robolectric.buildActivity(CallHistoryManagerActivity.class).setup();
        controller.recreate();
        CallHistoryManagerActivity history = controller.get();
        assertEquals(1, history.getSupportFragmentManager().getFragments().size());
        assertTrue(history.fragment.isVisible());
    }

    @Test
    public void anIncomingCallIsAnsweredAndRecorded() throws Exception {
        storeNumber();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        VoipSession.ring("14155550000", MINE);
        ShadowLooper.idleMainLooper();
        controller.resume();
        Intent ringing = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PrivateReceiveCallActivity.class.getName(), ringing.getComponent().getClassName());
        ActivityController<PrivateReceiveCallActivity> screen = Robolectric.buildActivity(PrivateReceiveCallActivity.class, ringing).setup();
        PrivateReceiveCallActivity receive = screen.get();
        assertEquals("+14155550000", text(receive, R.id.receive_number));
        receive.findViewById(R.id.answer_btn).performClick();
        for (int i = 0; i < 100 && receive.callManager.state != VoipSession.CONNECTED; i++) {
            Thread.sleep(20);
        }
        assertTrue(KexinData.getInstance().getCallState().inCall);
        receive.findViewById(R.id.hangup_btn).performClick();
        assertTrue(receive.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(0, KexinData.getInstance().getCallState().ringType);
        HistoryBean call = TelviVexTable.queryCallHistory(USER).get(0);
        assertTrue(call.incoming);
        assertEquals("14155550000", call.phoneNumber);
    }

    @Test
    public void historyTabListsCallsCallsBackAndClears() throws Exception {
        storeNumber();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialAndHangUp(main);
        ShadowLooper.idleMainLooper();
        CallHistoryManagerFragment tab = callsTab(main);
        ListView list = tab.listView;
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.history_call_btn).performClick();
        Intent callBack = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateCallActivity.class.getName(), callBack.getComponent().getClassName());
        assertEquals("14155551234", callBack.getStringExtra("phoneNumber"));
        assertEquals(MINE, callBack.getStringExtra("localNumber"));
        tab.getView().findViewById(R.id.call_history_clear_btn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(TelviVexTable.queryCallHistory(USER).isEmpty());
    }
}
