package ws.cysano.im.ui.my_account;

import ws.cysano.im.ui.view.BaseActivity;

/** Asks to set the master (super) password (extra "showCloseBtn"). */
public class SetSuperPasswordAlertActivity extends BaseActivity {
}
