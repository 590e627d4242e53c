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

    /**
     * A tap on a message row while editing selects it, as a tap on its list item does. Otherwise a
     * location opens on the map, a voice plays, and a burn-after-reading message received is read:
     * it burns once its lock time (seconds) has passed.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ChatGroupMessage)) {
            return;
        }
        ChatGroupMessage message = (ChatGroupMessage) tag;
        if (activity.chatAdapter != null && activity.chatAdapter.isEditMode()) {
            activity.chatAdapter.toggleSelected(message);
            activity.uiHandler.sendEmptyMessage(9);
        } else if (message.messageType == 3) {
            activity.onRouteClick(message);
        } else if (message.messageType == 18) {
            activity.onTalkClick(message);
        } else if (message.isSelf == 0 && message.lockLevel == 2) {
            ChatListViewActivity.deleteOnReadMap.put(message.jucoreMsgId, 0);
            activity.scheduleLockedMessage(message, Integer.parseInt(message.lockTime));
        }
    }
}
