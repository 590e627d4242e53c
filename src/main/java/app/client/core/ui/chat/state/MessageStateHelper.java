package app.client.core.ui.chat.state;

import android.content.Context;
import client.app.core.db.MessageDao;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The state of a message. */
public class MessageStateHelper {
    /** Whether the message is a voice or video that can be played. */
    public static boolean isPlayable(ChatGroupMessage m) {
        return 18 == m.messageType || 3 == m.messageType;
    }

    public static void markRead(ChatGroupMessage m, Context context) {
        m.isReadedFlag = -1;
        MessageDao.updateMessageField(context, m.id, -1L, "isReadedFlag");
    }
}
