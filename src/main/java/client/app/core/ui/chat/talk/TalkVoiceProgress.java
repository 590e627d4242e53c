package client.app.core.ui.chat.talk;

import android.content.Context;
import client.app.core.db.MessageDao;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Where walkie-talkie messages were paused. */
public class TalkVoiceProgress {
    /** Keeps where a walkie-talkie message was paused, to resume from there. */
    public static void save(ChatGroupMessage m, int chatType, int position, Context context) {
        MessageDao.updateMessageField(context, m.id, position, "fileProgress");
    }
}
