package ws.cysano.im.ui.cloud;

import ws.cysano.im.ui.view.BaseActivity;

/** The cloud backup of the account's plan (extra "productId"): back up or restore. */
public class CloudOperationChooseActivity extends BaseActivity {
}
