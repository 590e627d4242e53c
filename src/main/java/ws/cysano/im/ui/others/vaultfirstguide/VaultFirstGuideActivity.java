package ws.cysano.im.ui.others.vaultfirstguide;

import ws.cysano.im.ui.view.BaseActivity;

/** The vault edition's first-run guide. */
public class VaultFirstGuideActivity extends BaseActivity {
}
