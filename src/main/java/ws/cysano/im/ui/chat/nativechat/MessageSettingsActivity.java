package ws.cysano.im.ui.chat.nativechat;

import ws.cysano.im.ui.view.BaseActivity;

/** The settings of a conversation. */
public class MessageSettingsActivity extends BaseActivity {

}
