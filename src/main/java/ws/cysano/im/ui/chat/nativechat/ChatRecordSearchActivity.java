package ws.cysano.im.ui.chat.nativechat;

import ws.cysano.im.ui.view.BaseActivity;

/** Searches the messages of a conversation. */
public class ChatRecordSearchActivity extends BaseActivity {

}
