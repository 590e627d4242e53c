package ws.cysano.im.ui.others.help;

import ws.cysano.im.ui.view.BaseActivity;

/** Tips and tricks of the private numbers. */
public class PhoneNumberTipsTricksActivity extends BaseActivity {

}
