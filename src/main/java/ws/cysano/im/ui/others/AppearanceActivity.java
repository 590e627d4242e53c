package ws.cysano.im.ui.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.db.ChatBackgroundDao;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * How the app looks: the background every conversation shows (one set for a conversation itself
 * aside), chosen on the background screen opened without a conversation's "bgPath".
 */
public class AppearanceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.appearance);
        setTitleText(getString(R.string.settings_appearance));
        findViewById(R.id.appearance_chat_background_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.appearance_chat_background_tv) {
            startActivityForResult(new Intent(this, ChatBgSetActivity.class), 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ChatBackgroundDao.save(this, AppSession.getInstance().getAuthorityId(), data.getStringExtra("bgPath"));
        }
    }
}
