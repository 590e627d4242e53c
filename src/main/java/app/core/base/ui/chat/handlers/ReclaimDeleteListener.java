package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Take back or delete (chat_reclaim_delete). */
public class ReclaimDeleteListener extends MessageItemListener {
    public ReclaimDeleteListener(ChatListViewActivity activity, Long msgId, ChatGroupMessage message) {
        super(activity, message.message, message, RECLAIM, DELETE);
    }
}
