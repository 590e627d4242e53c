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

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import kexin.app.core.model.KexinData;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PrivatePhoneItemOfMine;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private static final String USER = "42";
    private static final String MINE = "12125550000";

    @Before
    public void signIn() {
        AppSession.getInstance().getUserInfo().userId = 42;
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

    @Test
    public void anIncomingCallIsAnsweredAndRecorded() throws Exception {
        storeNumber();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause();
        VoipSession.ring("14155550000", MINE);
        KexinData.getInstance().getCallState().ringType = 2;
        controller.resume();
        Intent ringing = shadowOf(controller.get()).getNextStartedActivity();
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
}
