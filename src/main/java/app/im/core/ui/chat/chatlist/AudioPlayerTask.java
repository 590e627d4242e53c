package app.im.core.ui.chat.chatlist;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import app.telvivex.db.ChatDao;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The voice messages a conversation plays one after the other. */
public class AudioPlayerTask {
    /** The voice messages of the conversation, in the order they play. */
    public final List<ChatGroupMessage> voiceMessages = new ArrayList<ChatGroupMessage>();

    /** Loads the voice messages (type 18) of the conversation with the friend. */
    public void load(long friendId, long groupOwnerId, int chatType, Context context, int authorityId) {
        voiceMessages.clear();
        voiceMessages.addAll(ChatDao.queryMessages(context, "kexinId = ? AND messageType = 18 AND authorityId = ?",
                new String[]{String.valueOf(friendId), String.valueOf(authorityId)}, "time, _id", null));
    }
}
