package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Delete (chat_delete). */
public class DeleteListener extends MessageItemListener {
    public DeleteListener(ChatListViewActivity activity, ChatGroupMessage message) {
        super(activity, message.message, message, DELETE);
    }
}
