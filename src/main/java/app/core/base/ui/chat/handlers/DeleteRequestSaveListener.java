package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Delete or ask to keep (chat_delete_request_save). */
public class DeleteRequestSaveListener extends MessageItemListener {
    public DeleteRequestSaveListener(ChatListViewActivity activity, ChatGroupMessage message) {
        super(activity, message.message, message, DELETE, SAVE);
    }
}
