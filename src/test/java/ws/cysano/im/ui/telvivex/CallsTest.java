package ws.cysano.im.ui.telvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.HistoryBean;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    private static void awaitFinish(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void callScreenShowsTheNumberAndHangsUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateCallActivity.class)
                .putExtra("phoneNumber", "14155551234").putExtra("targetCountryCode", "1")
                .putExtra("localNumber", "12125550000").putExtra("localCountryCode", "1");
        PrivateCallActivity call = Robolectric.buildActivity(PrivateCallActivity.class, intent).setup().get();
        assertEquals("+14155551234", ((TextView) call.findViewById(R.id.call_number)).getText().toString());
        assertEquals("Calling…", ((TextView) call.findViewById(R.id.call_state)).getText().toString());
        call.findViewById(R.id.hangup_btn).performClick();
        awaitFinish(call);
        assertTrue(call.isFinishing());
        List<HistoryBean> calls = TelviVexTable.queryCallHistory("0");
        assertEquals(1, calls.size());
        assertEquals("14155551234", calls.get(0).phoneNumber);
    }
}
