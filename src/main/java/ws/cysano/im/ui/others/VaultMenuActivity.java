package ws.cysano.im.ui.others;

import ws.cysano.im.ui.view.BaseActivity;

/** The vault edition's menu. */
public class VaultMenuActivity extends BaseActivity {
}
