package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Keep, take back or delete (chat_save_reclaim_delete). */
public class SaveReclaimDeleteListener extends MessageItemListener {
    public SaveReclaimDeleteListener(ChatListViewActivity activity, ChatGroupMessage message, Long msgId) {
        super(activity, message.message, message, SAVE, RECLAIM, DELETE);
    }
}
