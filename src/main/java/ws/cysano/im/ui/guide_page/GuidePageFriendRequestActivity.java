package ws.cysano.im.ui.guide_page;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.view.BaseActivity;

/** The invitations to be friends that wait for an answer; "showBackBtn" shows the back button. */
public class GuidePageFriendRequestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_simple_list);
        setCommonTitle(getString(R.string.messages_friend_requests));
        findViewById(R.id.common_title_back_rl).setVisibility(
                getIntent().getBooleanExtra("showBackBtn", false) ? View.VISIBLE : View.INVISIBLE);
        List<String> names = new ArrayList<>();
        for (Friend friend : AppSession.getInstance().getInviteFriendList()) {
            names.add(friend.getName());
        }
        ((ListView) findViewById(R.id.messages_simple_listview)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
