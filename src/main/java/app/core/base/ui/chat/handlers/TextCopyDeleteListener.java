package app.core.base.ui.chat.handlers;

import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Copy or delete a text (chat_copy_delete). */
public class TextCopyDeleteListener extends MessageItemListener {
    public TextCopyDeleteListener(ChatListViewActivity activity, String text, ChatGroupMessage message) {
        super(activity, text, message, COPY, DELETE);
    }
}
