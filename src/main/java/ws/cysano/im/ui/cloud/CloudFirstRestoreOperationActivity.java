package ws.cysano.im.ui.cloud;

import ws.cysano.im.ui.view.BaseActivity;

/** Restoring the data from the cloud backup after registration. */
public class CloudFirstRestoreOperationActivity extends BaseActivity {
}
