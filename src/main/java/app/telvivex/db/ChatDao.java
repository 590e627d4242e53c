package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

/**
 * The local storage of conversations (tb_chat_group) and their messages (tb_chat_message), in the
 * app's database. A message's data2 column holds the peer's state when it was sent, data3 its
 * duration, data6 a description.
 */
public class ChatDao {
    public static final String GROUP_TABLE = "tb_chat_group";
    public static final String MESSAGE_TABLE = "tb_chat_message";

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + GROUP_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " authorityId INTEGER, groupType INTEGER, groupId TEXT, groupOwnerId TEXT, groupName TEXT,"
                + " lastLockLevel INTEGER, lastLockTime INTEGER, unsendMsg TEXT, backgroudPhoto TEXT,"
                + " sendOriginalPhoto INTEGER, synchronizedDelete INTEGER, data7 INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MESSAGE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " chatGroupId INTEGER, authorityId INTEGER, jucoreMsgId INTEGER, kexinId TEXT, name TEXT,"
                + " isSelf INTEGER, message TEXT, messageType INTEGER, isReadedFlag INTEGER,"
                + " receiverReceivedFlag INTEGER, lockLevel INTEGER, lockTime TEXT, time INTEGER, fileName TEXT,"
                + " filePath TEXT, subPath TEXT, fileObjectId INTEGER, fileProgress INTEGER,"
                + " isDeleteFromRemote INTEGER, requestSaveFlag INTEGER, readTime TEXT, data2 INTEGER,"
                + " data3 INTEGER, data6 TEXT)");
    }

    public static SQLiteDatabase db(Context context) {
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        createTables(db);
        return db;
    }

    static ContentValues values(ChatGroup g) {
        ContentValues v = new ContentValues();
        v.put("authorityId", g.authorityId);
        v.put("groupType", g.groupType);
        v.put("groupId", g.groupId);
        v.put("groupOwnerId", g.groupOwnerId);
        v.put("groupName", g.groupName);
        v.put("lastLockLevel", g.lastLockLevel);
        v.put("lastLockTime", g.lastLockTime);
        v.put("unsendMsg", g.unsendMsg);
        v.put("backgroudPhoto", g.backgroudPhoto);
        v.put("sendOriginalPhoto", g.sendOriginalPhoto);
        v.put("synchronizedDelete", g.synchronizedDelete);
        return v;
    }

    static ChatGroup group(Cursor c) {
        ChatGroup g = new ChatGroup();
        g.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        g.authorityId = c.getInt(c.getColumnIndexOrThrow("authorityId"));
        g.groupType = c.getInt(c.getColumnIndexOrThrow("groupType"));
        g.groupId = c.getString(c.getColumnIndexOrThrow("groupId"));
        g.groupOwnerId = c.getString(c.getColumnIndexOrThrow("groupOwnerId"));
        g.groupName = c.getString(c.getColumnIndexOrThrow("groupName"));
        g.lastLockLevel = c.getInt(c.getColumnIndexOrThrow("lastLockLevel"));
        g.lastLockTime = c.getInt(c.getColumnIndexOrThrow("lastLockTime"));
        g.unsendMsg = c.getString(c.getColumnIndexOrThrow("unsendMsg"));
        g.backgroudPhoto = c.getString(c.getColumnIndexOrThrow("backgroudPhoto"));
        g.sendOriginalPhoto = c.getInt(c.getColumnIndexOrThrow("sendOriginalPhoto"));
        g.synchronizedDelete = c.getInt(c.getColumnIndexOrThrow("synchronizedDelete"));
        return g;
    }

    public static ContentValues values(ChatGroupMessage m, int authorityId) {
        ContentValues v = new ContentValues();
        v.put("chatGroupId", m.chatGroupId);
        v.put("authorityId", authorityId);
        v.put("jucoreMsgId", m.jucoreMsgId);
        v.put("kexinId", m.kexinId);
        v.put("name", m.name);
        v.put("isSelf", m.isSelf);
        v.put("message", m.message);
        v.put("messageType", m.messageType);
        v.put("isReadedFlag", m.isReadedFlag);
        v.put("receiverReceivedFlag", m.receiverReceivedFlag);
        v.put("lockLevel", m.lockLevel);
        v.put("lockTime", m.lockTime);
        v.put("time", m.time);
        v.put("fileName", m.fileName);
        v.put("filePath", m.filePath);
        v.put("subPath", m.subPath);
        v.put("fileObjectId", m.fileObjectId);
        v.put("fileProgress", m.fileProgress);
        v.put("data3", m.fileTimeDuration);
        v.put("isDeleteFromRemote", m.isDeleteFromRemote);
        v.put("requestSaveFlag", m.requestSaveFlag);
        return v;
    }

    public static ChatGroupMessage message(Cursor c) {
        ChatGroupMessage m = new ChatGroupMessage();
        m.id = c.getLong(c.getColumnIndexOrThrow("_id"));
        m.chatGroupId = c.getInt(c.getColumnIndexOrThrow("chatGroupId"));
        m.jucoreMsgId = c.getLong(c.getColumnIndexOrThrow("jucoreMsgId"));
        m.kexinId = c.getString(c.getColumnIndexOrThrow("kexinId"));
        m.name = c.getString(c.getColumnIndexOrThrow("name"));
        m.isSelf = c.getInt(c.getColumnIndexOrThrow("isSelf"));
        m.message = c.getString(c.getColumnIndexOrThrow("message"));
        m.messageType = c.getInt(c.getColumnIndexOrThrow("messageType"));
        m.isReadedFlag = c.getInt(c.getColumnIndexOrThrow("isReadedFlag"));
        m.receiverReceivedFlag = c.getInt(c.getColumnIndexOrThrow("receiverReceivedFlag"));
        m.lockLevel = c.getInt(c.getColumnIndexOrThrow("lockLevel"));
        m.lockTime = c.getString(c.getColumnIndexOrThrow("lockTime"));
        m.time = c.getLong(c.getColumnIndexOrThrow("time"));
        m.fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
        m.filePath = c.getString(c.getColumnIndexOrThrow("filePath"));
        m.subPath = c.getString(c.getColumnIndexOrThrow("subPath"));
        m.fileObjectId = c.getLong(c.getColumnIndexOrThrow("fileObjectId"));
        m.fileProgress = c.getInt(c.getColumnIndexOrThrow("fileProgress"));
        m.fileTimeDuration = c.getLong(c.getColumnIndexOrThrow("data3"));
        m.isDeleteFromRemote = c.getInt(c.getColumnIndexOrThrow("isDeleteFromRemote"));
        m.requestSaveFlag = c.getInt(c.getColumnIndexOrThrow("requestSaveFlag"));
        return m;
    }

    /** The messages that match, oldest first. */
    public static List<ChatGroupMessage> queryMessages(Context context, String where, String[] args, String order,
            String limit) {
        List<ChatGroupMessage> list = new ArrayList<>();
        SQLiteDatabase db = db(context);
        Cursor c = db.query(MESSAGE_TABLE, null, where, args, null, null, order, limit);
        while (c.moveToNext()) {
            list.add(message(c));
        }
        DbCloser.close(db, c);
        return list;
    }

    static List<ChatGroup> queryGroups(Context context, String where, String[] args) {
        List<ChatGroup> list = new ArrayList<>();
        SQLiteDatabase db = db(context);
        Cursor c = db.query(GROUP_TABLE, null, where, args, null, null, "_id");
        while (c.moveToNext()) {
            list.add(group(c));
        }
        DbCloser.close(db, c);
        return list;
    }

    /** Every stored conversation. */
    public static List<ChatGroup> getAllGroups() {
        return queryGroups(appContext(), null, null);
    }

    /** Deletes every stored conversation with its messages. */
    public static void deleteAll(Context context, long userId) {
        SQLiteDatabase db = db(context);
        db.delete(MESSAGE_TABLE, null, null);
        db.delete(GROUP_TABLE, null, null);
        DbCloser.close(db, null);
    }

    private static ChatGroup first(List<ChatGroup> groups) {
        return groups.isEmpty() ? null : groups.get(0);
    }

    /** Stores a new conversation; returns its row id. */
    public static int insertChatGroup(ChatGroup group, Context context) {
        SQLiteDatabase db = db(context);
        int id = (int) db.insert(GROUP_TABLE, null, values(group));
        DbCloser.close(db, null);
        return id;
    }

    public static ChatGroup getChatGroup(Context context, int id) {
        return first(queryGroups(context, "_id = ?", new String[]{String.valueOf(id)}));
    }

    public static ChatGroup findChatGroup(Context context, long groupId, int groupType, int authorityId) {
        return first(queryGroups(context, "groupId = ? AND groupType = ? AND authorityId = ?",
                new String[]{String.valueOf(groupId), String.valueOf(groupType), String.valueOf(authorityId)}));
    }

    /** A private-number conversation: the peer's number under one of the user's own numbers. */
    public static ChatGroup findChatGroup(Context context, long groupId, long ownerNumber, int groupType,
            int authorityId) {
        return first(queryGroups(context, "groupId = ? AND groupOwnerId = ? AND groupType = ? AND authorityId = ?",
                new String[]{String.valueOf(groupId), String.valueOf(ownerNumber), String.valueOf(groupType),
                        String.valueOf(authorityId)}));
    }

    /** The row id of the SMS conversation with the number, or 0. */
    public static int findChatGroupId(String groupId, int authorityId) {
        ChatGroup g = first(queryGroups(appContext(), "groupId = ? AND groupType = 9 AND authorityId = ?",
                new String[]{groupId, String.valueOf(authorityId)}));
        return g == null ? 0 : g.id;
    }

    private static Context appContext() {
        return app.model.AppSession.getInstance().getContext();
    }

    /** Keeps the lock level and time last chosen in the conversation. */
    public static void saveLockSettings(Context context, int chatGroupId, int lockLevel, int lockTime) {
        ContentValues v = new ContentValues();
        v.put("lastLockLevel", lockLevel);
        v.put("lastLockTime", lockTime);
        SQLiteDatabase db = db(context);
        db.update(GROUP_TABLE, v, "_id = ?", new String[]{String.valueOf(chatGroupId)});
        DbCloser.close(db, null);
    }

    /** Keeps the text typed and not sent, to be shown when the conversation opens again. */
    public static void saveUnsentText(Context context, int chatGroupId, String text) {
        ContentValues v = new ContentValues();
        v.put("unsendMsg", text);
        SQLiteDatabase db = db(context);
        db.update(GROUP_TABLE, v, "_id = ?", new String[]{String.valueOf(chatGroupId)});
        DbCloser.close(db, null);
    }

    public static void deleteGroup(int chatGroupId, Context context) {
        SQLiteDatabase db = db(context);
        db.delete(GROUP_TABLE, "_id = ?", new String[]{String.valueOf(chatGroupId)});
        DbCloser.close(db, null);
    }

    /** Records a value of the conversation in one of its columns (e.g. synchronizedDelete, data7 a deletion). */
    public static void logGroupAction(Context context, int chatGroupId, Object value, String column) {
        ContentValues v = new ContentValues();
        v.put(column, String.valueOf(value));
        SQLiteDatabase db = db(context);
        db.update(GROUP_TABLE, v, "_id = ?", new String[]{String.valueOf(chatGroupId)});
        DbCloser.close(db, null);
    }
}
