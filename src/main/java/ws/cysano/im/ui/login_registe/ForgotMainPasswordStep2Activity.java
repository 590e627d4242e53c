package ws.cysano.im.ui.login_registe;

import ws.cysano.im.ui.view.BaseActivity;

/** The second step of resetting a forgotten password. */
public class ForgotMainPasswordStep2Activity extends BaseActivity {
}
