package ws.cysano.im.ui.chat;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks how a video is added to a conversation. */
public class AddVideoActivity extends BaseActivity {

}
