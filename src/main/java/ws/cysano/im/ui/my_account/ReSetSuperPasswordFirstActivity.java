package ws.cysano.im.ui.my_account;

import android.app.Activity;

/**
 * Resetting the password through the cloud account, first step.
 */
public class ReSetSuperPasswordFirstActivity extends Activity {
}
