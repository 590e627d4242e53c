package ws.cysano.im.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import app.common.core.db.CircleDao;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.GroupContact;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Makes a group chat with a friend and others: the friend of the conversation ("friend") and the
 * friends picked here. The servers make the group of them all, and its conversation (a discussion
 * group, type 2, whose chatters are the members and the user) opens.
 */
public class GroupAddFriendToMixChatGroupActivity extends BaseActivity {
    public Friend friend;
    /** The other friends, who may be added. */
    public final List<Friend> others = new ArrayList<>();
    public ListView listView;
    public final Vector<GroupContact> members = new Vector<>();
    public MyClientInstCallback clientCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_mix_chat);
        setCommonTitle(getString(R.string.chat_menu_group_chat));
        friend = (Friend) getIntent().getSerializableExtra("friend");
        List<String> names = new ArrayList<>();
        for (Friend other : AppSession.getInstance().getFriendList()) {
            if (other.userId != friend.userId) {
                others.add(other);
                names.add(other.getName());
            }
        }
        listView = findViewById(R.id.group_mix_chat_listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.group_mix_chat_done_btn).setOnClickListener(this);
        clientCallback = new MyClientInstCallback(this);
        clientCallback.registHandler(new Handler(Looper.getMainLooper(), this::onReply));
    }

    /** The server's answer to the group asked for comes through the callback registered on asking. */
    public boolean onReply(Message msg) {
        if (msg.what == ClientInstCallback.WHAT_UPDATE_GROUP) {
            onCreated((UpdateGroupResponse) msg.getData().getSerializable("response"));
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.group_mix_chat_done_btn) {
            super.onClick(v);
            return;
        }
        members.clear();
        members.add(contactOf(friend));
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < others.size(); i++) {
            if (checked.get(i)) {
                members.add(contactOf(others.get(i)));
            }
        }
        // With no one added there is no group to make; group 0 asks the server for a new group.
        if (members.size() > 1) {
            Jucore.getInstance().registInstCallback(clientCallback);
            Jucore.getInstance().getClientInstance().UpdateGroupUsers(CmdCookieAndTag.getIncCmdCookie(),
                    CmdCookieAndTag.getIncCmdTag(), 0, members, new long[0], 0);
        }
    }

    @Override
    protected void onDestroy() {
        if (Jucore.getInstance().getInstCallback() == clientCallback) { // the conversation opened may have its own
            Jucore.getInstance().unRegistInstCallback();
        }
        super.onDestroy();
    }

    static GroupContact contactOf(Friend friend) {
        GroupContact contact = new GroupContact();
        contact.displayName = friend.getName();
        contact.publicUserId = friend.kID;
        contact.userID = friend.userId;
        return contact;
    }

    public void onCreated(UpdateGroupResponse response) {
        if (response.errCode != 0) {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            return;
        }
        List<Long> chatters = new ArrayList<>();
        chatters.add(AppSession.getInstance().getUserId());
        List<String> names = new ArrayList<>();
        for (GroupContact member : members) {
            chatters.add(member.userID);
            names.add(member.displayName);
            CircleDao.addMember(response.groupID, member.userID, this);
        }
        ChatListViewActivity.chatterIds = chatters;
        startActivity(new Intent(this, ChatListViewActivity.class).putExtra("groupType", 2)
                .putExtra("groupId", String.valueOf(response.groupID)).putExtra("groupName", TextUtils.join(", ", names)));
        finish();
    }
}
