package ws.cysano.im.ui.notification_set;

import android.os.Bundle;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The notifications of a friend (extra "KID", the friend's public id): messages, calls and missed
 * calls from the friend, kept under the friend's user id, the sender id that the friend's pushes carry.
 */
public class FriendNotifyActivity extends BaseActivity {
    static final int[][] SWITCHES = {{R.id.notifications_messages_switch, 2}, {R.id.notifications_calls_switch, 3},
            {R.id.notifications_missed_calls_switch, 5}};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Friend friend = AppSession.getInstance().getFriendList().findByKid(getIntent().getLongExtra("KID", 0));
        NotificationsActivity.show(this, R.layout.friend_notify, String.valueOf(friend.userId), SWITCHES);
    }
}
