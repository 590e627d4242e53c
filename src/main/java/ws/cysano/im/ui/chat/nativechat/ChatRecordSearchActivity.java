package ws.cysano.im.ui.chat.nativechat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.telvivex.db.ChatDao;
import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.view.BaseActivity;

/** Searches the messages of a conversation ("cg"), titled with its "name": the stored messages that hold the words typed. */
public class ChatRecordSearchActivity extends BaseActivity {
    public ChatGroup chatGroup;
    public final List<String> found = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search);
        setCommonTitle(getIntent().getStringExtra("name"));
        chatGroup = (ChatGroup) getIntent().getSerializableExtra("cg");
        View emptyView = findViewById(R.id.chat_search_empty_tv);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, found);
        ((ListView) findViewById(R.id.chat_search_listview)).setAdapter(adapter);
        ((EditText) findViewById(R.id.chat_search_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                found.clear();
                if (!keyword.isEmpty()) {
                    for (ChatGroupMessage message : ChatDao.queryMessages(ChatRecordSearchActivity.this, "chatGroupId = ? AND message LIKE ?",
                            new String[]{String.valueOf(chatGroup.id), "%" + keyword + "%"}, "time DESC, _id DESC", null)) {
                        found.add(message.message);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(keyword.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
