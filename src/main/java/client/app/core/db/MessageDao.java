package client.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.telvivex.db.ChatDao;
import app.telvivex.db.DbCloser;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Writes of single messages to the local storage (see ChatDao). */
public class MessageDao {

    /** Stores the message; returns its row id. */
    public static long insertMessage(ChatGroupMessage message, Context context, int authorityId) {
        SQLiteDatabase db = ChatDao.db(context);
        long id = db.insert(ChatDao.MESSAGE_TABLE, null, ChatDao.values(message, authorityId));
        DbCloser.close(db, null);
        return id;
    }

    private static void update(Context context, ContentValues v, String where, String... args) {
        SQLiteDatabase db = ChatDao.db(context);
        db.update(ChatDao.MESSAGE_TABLE, v, where, args);
        DbCloser.close(db, null);
    }

    public static void updateMessageField(Context context, long id, long value, String column) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        update(context, v, "_id = ?", String.valueOf(id));
    }

    public static void saveReadTime(Context context, long jucoreMsgId, String time, String kexinId) {
        ContentValues v = new ContentValues();
        v.put("readTime", time);
        update(context, v, "jucoreMsgId = ? AND kexinId = ?", String.valueOf(jucoreMsgId), kexinId);
    }

    public static void updateMessageState(Context context, long jucoreMsgId, int state, long kexinId) {
        ContentValues v = new ContentValues();
        v.put("isReadedFlag", state);
        update(context, v, "jucoreMsgId = ? AND kexinId = ?", String.valueOf(jucoreMsgId), String.valueOf(kexinId));
    }
}
