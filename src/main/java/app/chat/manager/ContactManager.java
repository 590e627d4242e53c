package app.chat.manager;

import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import app.im.core.ui.chat.adapter.ChatListAdapter;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** What the open conversation shows, for the session events that change it. */
public class ContactManager {
    private static ContactManager instance;
    /** Told when the client\'s session changes: the list is shown again. */
    public final Runnable callback = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    public ChatListAdapter adapter;
    public List<ChatGroupMessage> messages;
    public ListView listView;
    public TextView hintView;

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    public void setAdapter(ChatListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMessageList(List<ChatGroupMessage> messages) {
        this.messages = messages;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
    }
}
