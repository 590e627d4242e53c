package ws.cysano.im.ui.vault;

import ws.cysano.im.ui.view.BaseActivity;

/** Explains the vault's lock once, before it is first set. */
public class SetLockAlertActivity extends BaseActivity {
}
