package ws.cysano.im.ui.cloud;

import ws.cysano.im.ui.view.BaseActivity;

/** The cloud backup's plan has expired: it is renewed here. */
public class CloudBackupExpiredActivity extends BaseActivity {
}
