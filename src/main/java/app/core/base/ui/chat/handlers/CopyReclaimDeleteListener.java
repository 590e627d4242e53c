package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Copy, take back or delete (chat_copy_reclaim_delete). */
public class CopyReclaimDeleteListener extends MessageItemListener {
    public CopyReclaimDeleteListener(ChatListViewActivity activity, String text, Long msgId, ChatGroupMessage message) {
        super(activity, text, message, COPY, RECLAIM, DELETE);
    }
}
