package ws.cysano.im.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.model.AppSession;
import call.ui.RemoteCallHolder;
import ws.cysano.cmn.R;

@RunWith(RobolectricTestRunner.class)
public class RemoteAnswerCallTest {

    /** Nothing in the app starts this screen yet: it is started here directly. */
    @Test
    public void typedNumberBecomesASecureCallAndHangsUp() throws Exception {
        AppSession.getInstance().connected = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<RemoteAnswerCallActivity> controller =
                Robolectric.buildActivity(RemoteAnswerCallActivity.class).setup();
        RemoteAnswerCallActivity screen = controller.get();
        for (String key : new String[]{"4", "1", "7", "delete", "5", "5", "5"}) {
            screen.findViewById(android.R.id.content).findViewWithTag(key).performClick();
        }
        assertEquals("41555", screen.numberEdit.getText().toString());
        screen.findViewById(android.R.id.content).findViewWithTag("switch").performClick();
        assertEquals(View.GONE, screen.keypad.getVisibility());

        screen.findViewById(R.id.remote_answer_call_btn).performClick();
        TextView state = (TextView) screen.findViewById(R.id.remote_answer_state);
        for (int i = 0; i < 100 && !state.getText().toString().startsWith("Secure call"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(state.getText().toString().matches("Secure call 00:0\\d"));
        assertEquals(16, CallMsgManage.otherAES128Key.length);
        assertEquals("41555", RemoteCallHolder.current.remoteNumber);

        screen.findViewById(R.id.hangup_btn).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertNull(RemoteCallHolder.current);
    }
}
