package ws.cysano.im.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.im.core.model.circle.CircleItem;
import app.model.AppSession;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/**
 * A circle's message button: opens the circle's conversation (type 3, the circle's id as its
 * group) and closes. It shows nothing of its own, so it is translucent.
 */
public class TranslucentCircleMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long circleId = getIntent().getLongExtra("circleId", 0);
        CircleItem circle = AppSession.getInstance().getCircleList().findById(circleId);
        startActivity(new Intent(this, ChatListViewActivity.class).putExtra("groupType", 3)
                .putExtra("groupId", String.valueOf(circleId)).putExtra("groupName", circle == null ? "" : circle.name));
        finish();
    }
}
