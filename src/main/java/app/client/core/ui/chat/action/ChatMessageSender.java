package app.client.core.ui.chat.action;

import java.io.File;
import java.nio.charset.StandardCharsets;
import app.model.cloud.StorageConfig;
import core.app.common.logic.walkietalkie.VoiceRecordInfo;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.nativechat.DownloadAdapter;

/** The sending of a conversation attachments through the client library message instance. */
public class ChatMessageSender {
    /** Sends a file message: the message carries the file name and its text, through the client library. */
    private static void sendFile(String filePath, long peerId, int messageType, long jucoreMsgId, String text) {
        sendWithMeta(new File(String.valueOf(filePath)).getName(), peerId, messageType, jucoreMsgId, text);
    }

    /** Sends a message whose meta is the given text (a file name, a location's position). */
    private static void sendWithMeta(String meta, long peerId, int messageType, long jucoreMsgId, String text) {
        DtMessage msg = new DtMessage();
        msg.msgId = jucoreMsgId;
        msg.enumMsgType = ChatMessageDispatcher.CHAT_MESSAGE;
        msg.msgSubType = messageType;
        msg.pUTF8_Content = String.valueOf(text).getBytes(StandardCharsets.UTF_8);
        msg.msgContentLen = msg.pUTF8_Content.length;
        msg.pUTF8_Meta = (meta + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgMetaLen = msg.pUTF8_Meta.length;
        Jucore.getInstance().getMessageInstance().SendMsgToUser(peerId, msg, ChatMessageDispatcher.SEND_FLAG);
    }

    public void send(String text, int userId, long peerId, int lockLevel, int chatType, int messageType, long messageId,
            long groupOwnerId, long jucoreMsgId, int authorityId, String offline, int lockTime) {
        sendWithMeta(offline, peerId, messageType, jucoreMsgId, text);
    }

    public void send(String filePath, int userId, long peerId, int lockLevel, int chatType, int messageType, long messageId,
            long groupOwnerId, long jucoreMsgId, int authorityId, int lockTime) {
        sendFile(filePath, peerId, messageType, jucoreMsgId, filePath);
    }

    public void send(String filePath, int userId, long peerId, int lockLevel, int chatType, int messageType, long messageId,
            long groupOwnerId, long jucoreMsgId, int authorityId, int lockTime, int original) {
        sendFile(filePath, peerId, messageType, jucoreMsgId, filePath);
    }

    public void sendDocumentMessage(ChatGroupMessage message, int userId, long peerId, long groupOwnerId, int chatType,
            int authorityId) {
        sendFile(message.fileName, peerId, message.messageType, message.jucoreMsgId, message.message);
    }

    public void sendFileMessage(String path, int userId, long peerId, int lockLevel, int chatType, int messageType,
            long progressKey, long groupOwnerId, long jucoreMsgId, int authorityId, int lockTime) {
        sendFile(path, peerId, messageType, jucoreMsgId, path);
    }

    public void sendVoice(ChatGroupMessage message, int loaded, long peerId, int chatType, long groupOwnerId, int authorityId) {
        sendFile(message.fileName, peerId, message.messageType, message.jucoreMsgId, message.message);
    }

    public void sendShared(ChatGroupMessage message, int loaded, long peerId, int chatType, long groupOwnerId, int authorityId) {
        sendFile(message.fileName, peerId, message.messageType, message.jucoreMsgId, message.message);
    }

    /** The walkie-talkie record sent to a group. */
    public VoiceRecordInfo createGroupProcessor(ChatGroup group, ChatGroupMessage message, int loaded) {
        VoiceRecordInfo info = new VoiceRecordInfo();
        info.recordId = message.id;
        info.path = StorageConfig.tempPath + message.jucoreMsgId + ".amr";
        info.groupId = group.groupId;
        return info;
    }

    /** The file of a message deleted before it went is not sent. */
    public void cancelTransfer(long fileObjectId) {
        DownloadAdapter.cancelled.add(fileObjectId);
    }
}
