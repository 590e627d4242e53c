package ws.cysano.im.ui.chat.nativechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.telvivex.db.CallLogHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.ChatBgSetActivity;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The settings of a conversation ("groupType", the friend's "id"): its background, chosen on the
 * background screen, is kept for a friend's conversation and goes back as "bgPath".
 */
public class MessageSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_settings);
        setCommonTitle(getString(R.string.chat_menu_setting));
        findViewById(R.id.message_settings_background_tv).setOnClickListener(this);
    }

    /** A friend's conversation (type 0) has a background of its own. */
    public long friendId() {
        return getIntent().getIntExtra("groupType", 0) == 0 ? Long.parseLong(getIntent().getStringExtra("id")) : 0L;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_settings_background_tv) {
            String current = friendId() == 0L ? null : CallLogHelper.getBackground(this, friendId());
            startActivityForResult(new Intent(this, ChatBgSetActivity.class).putExtra("bgPath", current == null ? "" : current), 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (friendId() != 0L) {
                CallLogHelper.setBackground(this, friendId(), data.getStringExtra("bgPath"));
            }
            setResult(RESULT_OK, data);
        }
    }
}
