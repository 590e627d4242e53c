package ws.cysano.im.ui.friends;

import ws.cysano.im.ui.view.BaseActivity;

/** The details of a friend. */
public class FriendDetailsActivity extends BaseActivity {

}
