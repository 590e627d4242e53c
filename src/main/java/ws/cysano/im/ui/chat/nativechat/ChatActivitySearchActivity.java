package ws.cysano.im.ui.chat.nativechat;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import app.chat.adapter.ChatAdapter;
import app.chat.messages.ChatSearchTextWatcher;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Finds the stored messages that contain the words typed; with nothing typed it shows its hint. */
public class ChatActivitySearchActivity extends BaseActivity {
    public String keyword = "";
    /** The list of the messages found. */
    public ChatAdapter searchTask;
    public View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search);
        setCommonTitle(getString(R.string.messages_menu_search));
        emptyView = findViewById(R.id.chat_search_empty_tv);
        searchTask = new ChatAdapter(this, null, null, 0, null, new ArrayList<>());
        ((ListView) findViewById(R.id.chat_search_listview)).setAdapter(searchTask);
        ((EditText) findViewById(R.id.chat_search_edittext)).addTextChangedListener(new ChatSearchTextWatcher(this));
    }

    /** A search starts: the hint gives way to the messages found. */
    public class SearchQueryTask {
        public void startSearch(String[] words) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public static void setKeyword(ChatActivitySearchActivity activity, String keyword) {
        activity.keyword = keyword;
    }

    public static String getKeyword(ChatActivitySearchActivity activity) {
        return activity.keyword;
    }

    public static ChatAdapter getSearchTask(ChatActivitySearchActivity activity) {
        return activity.searchTask;
    }

    public static View getEmptyView(ChatActivitySearchActivity activity) {
        return activity.emptyView;
    }

    public static void clearResults(ChatActivitySearchActivity activity) {
        activity.searchTask.setConversations(new ArrayList<>());
        activity.searchTask.notifyDataSetChanged();
    }
}
