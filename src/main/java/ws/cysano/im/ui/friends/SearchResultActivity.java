package ws.cysano.im.ui.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.model.AppSession;
import app.model.friends.AutoInviteSender;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * A user found by a search, or who sent an invitation ("from" "inviteFriend"): their name and id,
 * and the button that sends them a friend request.
 */
public class SearchResultActivity extends BaseActivity {
    public long userId;
    public long kID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        userId = getIntent().getLongExtra("userID", 0);
        kID = getIntent().getLongExtra("kID", 0);
        String name = getIntent().getStringExtra("name");
        setCommonTitle(name == null ? "" : name);
        ((TextView) findViewById(R.id.search_result_name_tv)).setText(name);
        ((TextView) findViewById(R.id.search_result_id_tv)).setText(getString(R.string.search_result_id, kID));
        View add = findViewById(R.id.search_result_add_btn);
        add.setOnClickListener(this);
        // A friend, or oneself, needs no request; an invitation is answered in the friend list.
        boolean known = AppSession.getInstance().getFriendList().findFriend(userId) != null
                || userId == AppSession.getInstance().getUserId() || "inviteFriend".equals(getIntent().getStringExtra("from"));
        add.setVisibility(known ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_result_add_btn) {
            AutoInviteSender.send(userId, 0, this);
            Toast.makeText(this, R.string.search_result_request_sent, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            super.onClick(v);
        }
    }
}
