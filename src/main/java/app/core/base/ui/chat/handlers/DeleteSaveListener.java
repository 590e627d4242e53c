package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Delete or keep (chat_delete_save). */
public class DeleteSaveListener extends MessageItemListener {
    public DeleteSaveListener(ChatListViewActivity activity, ChatGroupMessage message) {
        super(activity, message.message, message, DELETE, SAVE);
    }
}
