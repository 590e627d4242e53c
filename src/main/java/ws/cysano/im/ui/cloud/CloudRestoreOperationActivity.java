package ws.cysano.im.ui.cloud;

import ws.cysano.im.ui.view.BaseActivity;

/** Restores the vault from the cloud backup. */
public class CloudRestoreOperationActivity extends BaseActivity {
}
