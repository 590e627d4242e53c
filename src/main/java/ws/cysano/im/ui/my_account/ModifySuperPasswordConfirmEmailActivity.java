package ws.cysano.im.ui.my_account;

import ws.cysano.im.ui.view.BaseActivity;

/** Confirming the recovery email while the recovery password is being reset. */
public class ModifySuperPasswordConfirmEmailActivity extends BaseActivity {
}
