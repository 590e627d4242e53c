package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Copy, take back, delete or edit again (chat_copy_reclaim_delete_edit). */
public class CopyReclaimDeleteEditListener extends MessageItemListener {
    public CopyReclaimDeleteEditListener(ChatListViewActivity activity, String text, Long msgId, ChatGroupMessage message) {
        super(activity, text, message, COPY, RECLAIM, DELETE, EDIT);
    }
}
