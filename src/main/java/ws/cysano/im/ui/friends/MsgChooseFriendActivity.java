package ws.cysano.im.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import app.model.friends.FriendList;
import ws.cysano.cmn.R;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks the friend to write to. Started for a result, it returns the friend's conversation
 * ("groupType", "groupId", "groupName"); else it opens that conversation.
 */
public class MsgChooseFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public FriendList friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_simple_list);
        setCommonTitle(getString(R.string.messages_choose_friend));
        friends = AppSession.getInstance().getFriendList();
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getName());
        }
        ListView list = findViewById(R.id.messages_simple_listview);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Friend friend = friends.get(position);
        Intent data = new Intent().putExtra("groupType", 0).putExtra("groupId", String.valueOf(friend.userId))
                .putExtra("groupName", friend.getName());
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, data);
        } else {
            startActivity(data.setClass(this, ChatListViewActivity.class)
                    .putExtra("groupOwnerId", AppSession.getInstance().getUserId()));
        }
        finish();
    }
}
