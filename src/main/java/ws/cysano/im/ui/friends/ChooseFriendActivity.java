package ws.cysano.im.ui.friends;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks the friends to forward messages to. */
public class ChooseFriendActivity extends BaseActivity {

}
