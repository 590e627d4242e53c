package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import android.view.View;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Taps on the message rows of the conversation. */
public class ChatClickListener implements View.OnClickListener {
    public final ChatListViewActivity activity;

    public ChatClickListener(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap on a message row while editing selects it, as a tap on its list item does.
        if (activity.chatAdapter != null && activity.chatAdapter.isEditMode()) {
            Object tag = v.getTag();
            if (tag instanceof ChatGroupMessage) {
                activity.chatAdapter.toggleSelected((ChatGroupMessage) tag);
                activity.uiHandler.sendEmptyMessage(9);
            }
        }
    }
}
