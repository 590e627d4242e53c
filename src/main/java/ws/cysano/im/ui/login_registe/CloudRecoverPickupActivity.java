package ws.cysano.im.ui.login_registe;

import ws.cysano.im.ui.view.BaseActivity;

/** Offers the pending cloud restore; its result's "type" is 1 to restore now, 3 to skip it. */
public class CloudRecoverPickupActivity extends BaseActivity {
}
