package app.im.core.ui.chat.message;

import android.content.Context;
import client.app.core.db.MessageDao;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Builds and stores the messages this account sends. */
public class ChatMessageBuilder {
    public final int chatType;
    public final String peer;
    public final int chatGroupId;
    public final String name;
    public final int authorityId;
    public final Context context;

    public ChatMessageBuilder(int chatType, String peer, int chatGroupId, String name, int authorityId, Context context) {
        this.chatType = chatType;
        this.peer = peer;
        this.chatGroupId = chatGroupId;
        this.name = name;
        this.authorityId = authorityId;
        this.context = context;
    }

    /** A message this account sends, stored at once. */
    public ChatGroupMessage build(long itemId, int messageType, String text, String fileName, int fileProgress,
            int lockLevel, String lockTime, long fileObjectId) {
        ChatGroupMessage m = ChatGroupMessage.getInstance(text, messageType, 1, peer, 10, lockLevel, chatGroupId, name,
                fileName, fileProgress, null, lockTime, Jucore.getInstance().getMessageInstance().AllocMessageID());
        m.fileObjectId = fileObjectId == 0L ? itemId : fileObjectId;
        m.id = MessageDao.insertMessage(m, context, authorityId);
        return m;
    }
}
