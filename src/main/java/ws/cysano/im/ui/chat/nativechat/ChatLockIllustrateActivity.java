package ws.cysano.im.ui.chat.nativechat;

import ws.cysano.im.ui.view.BaseActivity;

/** Tells what the message locks do. */
public class ChatLockIllustrateActivity extends BaseActivity {

}
