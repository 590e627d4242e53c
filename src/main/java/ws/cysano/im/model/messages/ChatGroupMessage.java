package ws.cysano.im.model.messages;

import java.io.Serializable;

/**
 * One message of a conversation as stored on this device. isSelf is 1 for a message this account
 * sent; kexinId is the peer's (for a received message the sender's) user id.
 */
public class ChatGroupMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Row id in the local storage. */
    public long id;
    public int chatGroupId;
    /** The message id the client library gave it; the same on both sides. */
    public long jucoreMsgId;
    public String kexinId;
    public String name;
    public int isSelf;
    public String message;
    /** 0 text; the other values are the attachments (photo, voice, file, location...). */
    public int messageType;
    /** -2 unread, -1 read; for a message sent, its sending state. */
    public int isReadedFlag;
    public int receiverReceivedFlag;
    public int lockLevel;
    public String lockTime;
    public long time;
    public String fileName;
    public String filePath;
    public String subPath;
    public long fileObjectId;
    public int fileProgress;
    public long fileTimeDuration;
    public int isDeleteFromRemote;
    public int requestSaveFlag;

    public static ChatGroupMessage getInstance(String message, int messageType, int isSelf, String kexinId,
            int isReadedFlag, int lockLevel, int chatGroupId, String name, String fileName, int fileProgress,
            String subPath, String lockTime, long jucoreMsgId) {
        ChatGroupMessage m = new ChatGroupMessage();
        m.message = message;
        m.messageType = messageType;
        m.isSelf = isSelf;
        m.kexinId = kexinId;
        m.isReadedFlag = isReadedFlag;
        m.lockLevel = lockLevel;
        m.chatGroupId = chatGroupId;
        m.name = name;
        m.fileName = fileName;
        m.fileProgress = fileProgress;
        m.subPath = subPath;
        m.lockTime = lockTime;
        m.jucoreMsgId = jucoreMsgId;
        m.time = System.currentTimeMillis();
        return m;
    }

    /** What a document message shows of its file: its title and size. */
    public String fileDescribeInfo;
}
