package ws.cysano.im.ui.graphical_psw;

import ws.cysano.im.ui.view.BaseActivity;

/** Sets the vault's lock password. */
public class SetLockActivity extends BaseActivity {
}
