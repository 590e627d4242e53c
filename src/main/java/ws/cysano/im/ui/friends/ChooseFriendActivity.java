package ws.cysano.im.ui.friends;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import client.app.core.db.MessageDao;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks the friend to forward messages to ("msgList"): each goes to the friend through the client
 * library and stands in the conversation with the friend.
 */
public class ChooseFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Friend> friends = new ArrayList<>(AppSession.getInstance().getFriendList());
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getName());
        }
        ListView list = AlbumsActivity1.showList(this, R.string.chat_forward, names);
        list.setOnItemClickListener((parent, view, position, id) -> {
            forward(friends.get(position));
            finish();
        });
    }

    @SuppressWarnings("unchecked")
    public void forward(Friend friend) {
        ChatGroup group = ChatMessageDispatcher.friendGroup(friend.userId);
        for (ChatGroupMessage m : (List<ChatGroupMessage>) getIntent().getSerializableExtra("msgList")) {
            ChatGroupMessage copy = ChatGroupMessage.getInstance(m.message, m.messageType, 1, String.valueOf(friend.userId), 10,
                    m.lockLevel, group.id, group.groupName, m.fileName, 0, m.subPath, m.lockTime,
                    Jucore.getInstance().getMessageInstance().AllocMessageID());
            copy.id = MessageDao.insertMessage(copy, this, AppSession.getInstance().getAuthorityId());
            ChatMessageDispatcher.getInstance().sendToUser(copy, friend.userId, 0L, 0);
        }
    }
}
