package ws.cysano.im.ui.my_account;

import ws.cysano.im.ui.view.BaseActivity;

/** Signing in to an existing account on this device, opened from the welcome screen. */
public class FirstLoginAlertActivity extends BaseActivity {
}
