package ws.cysano.im.ui.others.help;

import android.os.Bundle;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Tips and tricks of the conversations; its button answers OK, and the conversation goes on to its lock. */
public class FriendTipsTricksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TipsTricksActivity.showText(this, R.string.chat_menu_help, R.string.friend_tips).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
