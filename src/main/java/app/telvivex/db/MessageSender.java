package app.telvivex.db;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.main.core.data.chat.ChatListItem;

import app.model.AppSession;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Message.IMessageInstance;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

/**
 * The stored messages of the conversations: read state, deletion, file messages, and the rows the
 * screen reloads after a change; and the app's own messages sent to other users.
 */
public class MessageSender {
    private static final MessageSender instance = new MessageSender(null, 0);
    public final Context context;
    public final int authorityId;

    public static MessageSender getInstance() {
        return instance;
    }

    /** Unread messages of each conversation, by its peer (circle or user id). */
    public static HashMap<Long, Integer> getUnreadCounts(Context context) {
        HashMap<Long, Integer> counts = new HashMap<Long, Integer>();
        SQLiteDatabase db = ChatDao.db(context);
        Cursor c = db.rawQuery("SELECT g.groupId, COUNT(*) FROM " + ChatDao.MESSAGE_TABLE + " m JOIN " + ChatDao.GROUP_TABLE
                + " g ON m.chatGroupId = g._id WHERE m.isSelf = 0 AND m.isReadedFlag = -2 GROUP BY g.groupId", null);
        while (c.moveToNext()) {
            try {
                counts.put(Long.parseLong(c.getString(0)), c.getInt(1));
            } catch (NumberFormatException e) {
                // a conversation kept under a number that is not an id has no entry
            }
        }
        DbCloser.close(db, c);
        return counts;
    }

    /**
     * Sends content (UTF-8, NUL-terminated as the library takes it) as a message of the type to
     * the user; message is the stored message it updates, none when null.
     */
    public static void send(Object message, int msgType, String priority, long toUserId, String content) {
        IMessageInstance messages = Jucore.getInstance().getMessageInstance();
        DtMessage msg = new DtMessage();
        msg.enumMsgType = msgType;
        msg.pUTF8_Content = (content + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgContentLen = msg.pUTF8_Content.length;
        msg.msgId = messages.AllocMessageID();
        if (message instanceof ChatGroupMessage) {
            ((ChatGroupMessage) message).jucoreMsgId = msg.msgId;
            update(app(), ((ChatGroupMessage) message).id, msg.msgId, "jucoreMsgId");
        }
        messages.SendMsgToUser(toUserId, msg, 0);
    }

    /** The stored messages of the conversation, oldest first. */
    public static List<ChatGroupMessage> getMessages(Context context, int chatGroupId) {
        return ChatDao.queryMessages(context, "chatGroupId = ?", new String[]{String.valueOf(chatGroupId)}, "_id", null);
    }

    public MessageSender(Context context, int authorityId) {
        this.context = context;
        this.authorityId = authorityId;
    }

    public void release() {
    }

    private static Context app() {
        return AppSession.getInstance().getContext();
    }

    private static int update(Context context, String where, String[] args, ContentValues v) {
        SQLiteDatabase db = ChatDao.db(context);
        int n = db.update(ChatDao.MESSAGE_TABLE, v, where, args);
        DbCloser.close(db, null);
        return n;
    }

    private static int count(String where, String[] args) {
        SQLiteDatabase db = ChatDao.db(app());
        Cursor c = db.query(ChatDao.MESSAGE_TABLE, new String[]{"_id"}, where, args, null, null, null);
        int n = c.getCount();
        DbCloser.close(db, c);
        return n;
    }

    /** The stored message with this library id from this peer, or null. */
    public static ChatGroupMessage buildMessage(Context context, long jucoreMsgId, int authorityId, String kexinId) {
        List<ChatGroupMessage> list = ChatDao.queryMessages(context, "jucoreMsgId = ? AND kexinId = ? AND authorityId = ?",
                new String[]{String.valueOf(jucoreMsgId), kexinId, String.valueOf(authorityId)}, "_id", null);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Marks the received messages of the conversation read. */
    public static void markRead(long chatGroupId, Context context) {
        ContentValues v = new ContentValues();
        v.put("isReadedFlag", -1);
        update(context, "chatGroupId = ? AND isSelf = 0 AND isReadedFlag = -2", new String[]{String.valueOf(chatGroupId)}, v);
    }

    /** Removes the conversation's notification, if one is shown. */
    public static void clearNotification(int chatGroupId) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(chatGroupId);
    }

    /** Whether the conversation still holds a message in this sending state (10 sending). */
    public static boolean canSend(int chatGroupId, int status, Context context) {
        return count("chatGroupId = ? AND isSelf = 1 AND isReadedFlag = ?",
                new String[]{String.valueOf(chatGroupId), String.valueOf(status)}) == 0;
    }

    public static void deleteMessage(ChatGroupMessage message, Context context) {
        SQLiteDatabase db = ChatDao.db(context);
        db.delete(ChatDao.MESSAGE_TABLE, "_id = ?", new String[]{String.valueOf(message.id)});
        DbCloser.close(db, null);
    }

    public static void deleteSmsMessage(long id, Context context) {
        SQLiteDatabase db = ChatDao.db(context);
        db.delete(ChatDao.MESSAGE_TABLE, "_id = ?", new String[]{String.valueOf(id)});
        DbCloser.close(db, null);
    }

    /** Deletes the stored messages that carry the file; returns how many there were. */
    public static int deleteFile(long fileObjectId) {
        SQLiteDatabase db = ChatDao.db(app());
        int n = db.delete(ChatDao.MESSAGE_TABLE, "fileObjectId = ?", new String[]{String.valueOf(fileObjectId)});
        DbCloser.close(db, null);
        return n;
    }

    public static int countByFileId(long fileObjectId) {
        return count("fileObjectId = ?", new String[]{String.valueOf(fileObjectId)});
    }

    public static int countUnsavedByFileId(long fileObjectId) {
        return count("fileObjectId = ? AND requestSaveFlag = 0", new String[]{String.valueOf(fileObjectId)});
    }

    /** The number of stored messages that share the file. */
    public static int fileSize(long fileObjectId) {
        return countByFileId(fileObjectId);
    }

    public static void update(Context context, long id, long value, String column) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        update(context, "_id = ?", new String[]{String.valueOf(id)}, v);
    }

    public static void updateField(Context context, long id, String value, String column) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        update(context, "_id = ?", new String[]{String.valueOf(id)}, v);
    }

    public static void updateReadFlag(Context context, long jucoreMsgId, int flag, ChatGroupMessage message) {
        ContentValues v = new ContentValues();
        v.put("isReadedFlag", flag);
        update(context, "jucoreMsgId = ? AND kexinId = ?", new String[]{String.valueOf(jucoreMsgId), message.kexinId}, v);
    }

    /** The server's answer to a message this account sent: 0 taken, 11 refused. */
    public static void updateSendState(Context context, long jucoreMsgId, int state) {
        ContentValues v = new ContentValues();
        v.put("isReadedFlag", state);
        update(context, "jucoreMsgId = ? AND isSelf = 1", new String[]{String.valueOf(jucoreMsgId)}, v);
    }

    /** The peer read a message this account sent to it. */
    public static void markReadByPeer(Context context, long jucoreMsgId, String peer) {
        ContentValues v = new ContentValues();
        v.put("receiverReceivedFlag", 1);
        update(context, "jucoreMsgId = ? AND kexinId = ? AND isSelf = 1", new String[]{String.valueOf(jucoreMsgId), peer}, v);
    }

    /** The peer saw a burn-after-reading message this account sent: it goes here too. */
    public static void deleteSentByJucoreId(Context context, long jucoreMsgId, String peer) {
        SQLiteDatabase db = ChatDao.db(context);
        db.delete(ChatDao.MESSAGE_TABLE, "jucoreMsgId = ? AND kexinId = ? AND isSelf = 1",
                new String[]{String.valueOf(jucoreMsgId), peer});
        DbCloser.close(db, null);
    }

    /** The peer took back a message it had sent. */
    public static void deleteByJucoreId(Context context, long jucoreMsgId, String peer) {
        SQLiteDatabase db = ChatDao.db(context);
        db.delete(ChatDao.MESSAGE_TABLE, "jucoreMsgId = ? AND kexinId = ? AND isSelf = 0",
                new String[]{String.valueOf(jucoreMsgId), peer});
        DbCloser.close(db, null);
    }

    /** A burn-after-reading message was seen: it is deleted here. */
    public static void processViewedMessage(long jucoreMsgId, String kexinId, int isSelf, Context context,
            ChatGroupMessage message) {
        deleteMessage(message, context);
    }

    private static String[] authority() {
        return new String[]{String.valueOf(AppSession.getInstance().getAuthorityId())};
    }

    /** The account's conversations of these types that hold messages, each with its latest, newest first. */
    private static List<ChatListItem> conversations(Context context, String types) {
        List<ChatListItem> list = new ArrayList<>();
        for (ChatGroup group : ChatDao.queryGroups(context, "authorityId = ? AND groupType " + types, authority())) {
            List<ChatGroupMessage> last = ChatDao.queryMessages(context, "chatGroupId = ?",
                    new String[]{String.valueOf(group.id)}, "time DESC, _id DESC", "1");
            if (!last.isEmpty()) {
                ChatListItem item = new ChatListItem();
                item.group = group;
                item.lastMessage = last.get(0);
                list.add(item);
            }
        }
        Collections.sort(list);
        return list;
    }

    /** The conversations with friends, circles and groups. */
    public static List<ChatListItem> getConversations(Context context) {
        return conversations(context, "NOT IN (9, 10)");
    }

    /** The conversations with phone numbers: text messages and private numbers. */
    public static List<ChatListItem> getRecentConversations(Context context) {
        return conversations(context, "IN (9, 10)");
    }

    /** Each stored message of the account that contains the keyword, with its conversation, newest first. */
    public static List<ChatListItem> searchConversations(Context context, String keyword) {
        List<ChatListItem> list = new ArrayList<>();
        for (ChatGroupMessage message : ChatDao.queryMessages(context, "authorityId = ? AND message LIKE ?",
                new String[]{authority()[0], "%" + keyword + "%"}, "time DESC, _id DESC", null)) {
            ChatListItem item = new ChatListItem();
            item.group = ChatDao.getChatGroup(context, message.chatGroupId);
            item.lastMessage = message;
            if (item.group != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** The account's received messages not yet read. */
    public static int getSessionState(int authorityId, Context context) {
        return count("authorityId = ? AND isSelf = 0 AND isReadedFlag = -2", new String[]{String.valueOf(authorityId)});
    }

    /** The conversation's messages, oldest first. */
    public static List<ChatGroupMessage> getGroupMessages(Context context, int chatGroupId) {
        return ChatDao.queryMessages(context, "chatGroupId = ?", new String[]{String.valueOf(chatGroupId)}, "time, _id", null);
    }

    public static void deleteGroupMessages(int chatGroupId, Context context) {
        SQLiteDatabase db = ChatDao.db(context);
        db.delete(ChatDao.MESSAGE_TABLE, "chatGroupId = ?", new String[]{String.valueOf(chatGroupId)});
        DbCloser.close(db, null);
    }

    /** Keeps the message in its conversation. */
    public static void send(ChatGroupMessage message, Context context, int authorityId, int groupType) {
        message.id = client.app.core.db.MessageDao.insertMessage(message, context, authorityId);
    }
}
