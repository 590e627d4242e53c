package ws.cysano.im.ui.chat.nativechat;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks the lock of the messages of a conversation. */
public class ChatChooseLockActivity extends BaseActivity {

}
