package ws.cysano.im.ui.passwordmanager;

import ws.cysano.im.ui.view.BaseActivity;

/** The vault's stored passwords. */
public class PasswordManagerActivity extends BaseActivity {
}
