package app.im.core.ui.chat.chatlist;

import java.util.ArrayList;
import java.util.List;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Messages waiting to be sent. */
public class PendingMessageQueue {
    public final List<ChatGroupMessage> pending = new ArrayList<ChatGroupMessage>();
}
