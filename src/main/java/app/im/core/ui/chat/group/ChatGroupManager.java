package app.im.core.ui.chat.group;

import android.content.Context;
import java.util.List;
import app.im.core.ui.chat.adapter.ChatListAdapter;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.view.listview.XListView;

/** The result of a search in the conversation. */
public class ChatGroupManager {
    public final String keyword;
    public final Long messageId;
    public final ChatListAdapter adapter;
    public final XListView listView;
    public List<ChatGroupMessage> messages;

    public ChatGroupManager(String keyword, Long messageId, Context context, ChatListAdapter adapter, XListView listView,
            List<ChatGroupMessage> messages, int chatGroupId) {
        this.keyword = keyword;
        this.messageId = messageId;
        this.adapter = adapter;
        this.listView = listView;
        this.messages = messages;
    }

    public void setMessages(List<ChatGroupMessage> messages) {
        this.messages = messages;
    }

    /** Highlights the messages that hold the searched words. */
    public void refresh() {
        adapter.highlightIds.clear();
        for (ChatGroupMessage m : messages) {
            if (m.message != null && m.message.contains(keyword)) {
                adapter.highlightIds.add(m.id);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
