package ws.cysano.im.ui.notification_set;

import ws.cysano.im.ui.view.BaseActivity;

/** The notifications of a friend. */
public class FriendNotifyActivity extends BaseActivity {

}
