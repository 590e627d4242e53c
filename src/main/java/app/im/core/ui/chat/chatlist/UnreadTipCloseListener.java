package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;

/** Closes the unread-messages tip. */
public class UnreadTipCloseListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public UnreadTipCloseListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unreadTipRoot.setVisibility(View.GONE);
    }
}
