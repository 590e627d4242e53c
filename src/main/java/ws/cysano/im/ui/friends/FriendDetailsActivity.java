package ws.cysano.im.ui.friends;

import android.os.Bundle;
import android.widget.TextView;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.view.BaseActivity;

/** A friend's name and id (extra "friendUserId"). */
public class FriendDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_details);
        Friend friend = AppSession.getInstance().getFriendList().findFriend(getIntent().getLongExtra("friendUserId", 0));
        if (friend == null) {
            finish();
            return;
        }
        setCommonTitle(friend.getName());
        ((TextView) findViewById(R.id.friend_details_name_tv)).setText(friend.getName());
        ((TextView) findViewById(R.id.friend_details_id_tv)).setText(getString(R.string.search_result_id, friend.kID));
    }
}
