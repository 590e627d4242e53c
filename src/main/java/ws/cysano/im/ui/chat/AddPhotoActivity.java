package ws.cysano.im.ui.chat;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks how a photo is added to a conversation. */
public class AddPhotoActivity extends BaseActivity {

}
