package ws.cysano.im.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Finds a user by their id (or name) through the client library and opens the user found.
 */
public class SearchFriendActivity extends BaseActivity {
    public EditText keyInput;
    public TextView resultText;
    public MyClientInstCallback clientCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friend);
        setCommonTitle(getString(R.string.add_friend_title));
        keyInput = findViewById(R.id.search_friend_edittext);
        resultText = findViewById(R.id.search_friend_result_tv);
        findViewById(R.id.search_friend_btn).setOnClickListener(this);
        clientCallback = new MyClientInstCallback(this);
        clientCallback.registHandler(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 6) {
                showResult((Friend) msg.getData().getSerializable("friend"));
            }
            return true;
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jucore.getInstance().registInstCallback(clientCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jucore.getInstance().unRegistInstCallback();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_friend_btn) {
            String key = keyInput.getText().toString().trim();
            if (!key.isEmpty()) {
                Jucore.getInstance().getClientInstance().SearchUser(CmdCookieAndTag.getIncCmdCookie(),
                        CmdCookieAndTag.getIncCmdTag(), 0, key);
            }
        } else {
            super.onClick(v);
        }
    }

    /** No user found is said on the screen; a user found opens. */
    public void showResult(Friend friend) {
        if (friend == null) {
            resultText.setText(R.string.search_friend_not_found);
            return;
        }
        resultText.setText("");
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("kID", friend.kID);
        intent.putExtra("userID", friend.userId);
        intent.putExtra("name", friend.nickName);
        startActivity(intent);
    }
}
