package app.client.core.ui.chat.voice;

import android.content.Context;
import client.app.core.db.MessageDao;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The playing of received voice messages. */
public class VoiceProgressHelper {
    /** How far a received voice message was played, kept with it. */
    public static void updateProgress(ChatGroupMessage m, int chatType, int position, Context context) {
        m.fileProgress = position;
        MessageDao.updateMessageField(context, m.id, position, "fileProgress");
    }

    /** Played to its end: it starts from the beginning next time. */
    public static void finish(ChatGroupMessage m, Context context) {
        updateProgress(m, 0, 0, context);
    }

    public static void markPlayed(ChatGroupMessage m, Context context) {
        m.isReadedFlag = -1;
        MessageDao.updateMessageField(context, m.id, -1L, "isReadedFlag");
    }
}
