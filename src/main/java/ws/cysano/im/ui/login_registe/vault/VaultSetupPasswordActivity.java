package ws.cysano.im.ui.login_registe.vault;

import ws.cysano.im.ui.view.BaseActivity;

/** Setting the password in the vault edition. */
public class VaultSetupPasswordActivity extends BaseActivity {
}
