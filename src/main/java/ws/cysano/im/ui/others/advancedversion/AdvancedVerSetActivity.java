package ws.cysano.im.ui.others.advancedversion;

import ws.cysano.im.ui.view.BaseActivity;

/** The premium version and what it adds. */
public class AdvancedVerSetActivity extends BaseActivity {

}
