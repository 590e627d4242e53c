package ws.cysano.im.ui.my_account;

import android.app.Activity;

/**
 * Resetting a forgotten main password; "from" names the screen that opened it.
 */
public class ForgotMainPasswordActivity extends Activity {
}
