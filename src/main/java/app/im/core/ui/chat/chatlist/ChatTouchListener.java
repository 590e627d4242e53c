package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.MotionEvent;
import android.view.View;

/** Touches on the walkie-talkie area. */
public class ChatTouchListener implements View.OnTouchListener {
    public final ChatListViewActivity activity;

    public ChatTouchListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pressing the talk area starts a walkie-talkie recording, releasing it ends it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.onTalkTouch(0);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.onTalkTouch(1);
        }
        return true;
    }
}
