package ws.cysano.im.ui.others.help;

import ws.cysano.im.ui.view.BaseActivity;

/** The vault's tips and tricks. */
public class TipsTricksActivity extends BaseActivity {
}
