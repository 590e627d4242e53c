package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import app.model.AppSession;
import ws.cysano.im.model.friends.Friend;

/**
 * Look-ups of the accounts whose private-number data is kept on this device, and of friends.
 */
public class CallLogHelper {

    /** The id under which a user's numbers are stored here, or -1 when that user has none here. */
    public static int getLocalUserId(long userId, Context context) {
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        Cursor cursor = null;
        try {
            cursor = db.query("tb_private_number", new String[] { "userId" }, "userId=?",
                    new String[] { String.valueOf(userId) }, null, null, null, "1");
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            DbCloser.close(db, cursor);
        }
    }

    /** The signed-in account's friend with this user id, or null. */
    public static Friend queryFriend(long userId, Context context) {
        List<Friend> found = FriendStore.query("owner=? AND userId=? AND invite=0", new String[] {
                String.valueOf(AppSession.getInstance().getUserId()), String.valueOf(userId)}, context);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row of the signed-in account's friend with this user id, or -1 when none is. */
    public static int getContactId(long userId, Context context) {
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        Cursor cursor = null;
        try {
            cursor = db.query("tb_friend", new String[] { "rowid" }, "owner=? AND userId=? AND invite=0",
                    new String[] { String.valueOf(AppSession.getInstance().getUserId()), String.valueOf(userId) },
                    null, null, null, "1");
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            DbCloser.close(db, cursor);
        }
    }

    /** The friend with this public id has been looked at. */
    public static void clearNewFlag(long kID, Context context) {
        ContentValues values = new ContentValues();
        values.put("isNew", 0);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.update("tb_friend", values, "kID=?", new String[] {String.valueOf(kID)});
        } finally {
            DbCloser.close(db, null);
        }
    }

    /** The background chosen for the conversation with the friend. */
    public static String getBackground(Context context, long friendId) {
        return PrefKeys.getString("chat_background_friend_" + friendId, context);
    }

    public static void setBackground(Context context, long friendId, String path) {
        PrefKeys.putString("chat_background_friend_" + friendId, path, context);
    }
}
