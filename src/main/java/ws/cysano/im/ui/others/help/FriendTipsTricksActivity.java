package ws.cysano.im.ui.others.help;

import ws.cysano.im.ui.view.BaseActivity;

/** Tips and tricks of the conversations. */
public class FriendTipsTricksActivity extends BaseActivity {

}
