package ws.cysano.im.ui.login_registe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ws.cysano.cmn.R;

/** The activation code screen's keypad, clear, resend and cancel. */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    @Test
    public void keypadClearResendAndCancel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateActivity.class).putExtra("account", "ann@example.com");
        ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
        ViewGroup keypad = activity.findViewById(R.id.password_keypad);
        for (String key : new String[]{"1", "2", "3", "down", "delete", "4"}) {
            keypad.findViewWithTag(key).performClick();
        }
        assertEquals("124", activity.codeInput.getText().toString());

        keypad.findViewWithTag("delete").performLongClick();
        assertEquals("", activity.codeInput.getText().toString());

        for (int i = 0; i < 7; i++) {
            keypad.findViewWithTag("7").performClick();
        }
        assertEquals("777777", activity.codeInput.getText().toString());

        activity.findViewById(R.id.activate_resend_btn).performClick();
        assertSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.loadingDialog.isShowing());
        assertTrue(activity.registering);

        activity.findViewById(R.id.activate_cancel_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
