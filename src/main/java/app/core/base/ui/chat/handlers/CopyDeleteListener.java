package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Copy or delete (chat_copy_delete). */
public class CopyDeleteListener extends MessageItemListener {
    public CopyDeleteListener(ChatListViewActivity activity, String text, ChatGroupMessage message) {
        super(activity, text, message, COPY, DELETE);
    }
}
