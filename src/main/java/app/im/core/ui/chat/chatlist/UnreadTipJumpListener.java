package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;

/** Jumps to the oldest message shown, where the unread ones start. */
public class UnreadTipJumpListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public UnreadTipJumpListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.setSelection(0);
        activity.unreadTipRoot.setVisibility(View.GONE);
    }
}
