package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.im.model.friends.Friend;

/**
 * The stored friends and invitations of each account (tb_friend).
 */
public class FriendStore {

    /** The account's friends, or its invitations. */
    public static List<Friend> load(long owner, boolean invites, Context context) {
        return query("owner=? AND invite=?", new String[] {String.valueOf(owner), invites ? "1" : "0"}, context);
    }

    /** Stores the friend, or the invitation when it is one, replacing the same user's row. */
    public static void save(long owner, Friend friend, Context context) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("userId", friend.userId);
        values.put("kID", friend.kID);
        values.put("nickName", friend.nickName);
        values.put("reserveName", friend.reserveName);
        values.put("sortKey", friend.sortKey);
        values.put("phoId", friend.phoId);
        values.put("isNew", friend.isNew);
        values.put("invite", friend.isInviteFriend ? 1 : 0);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.insertWithOnConflict("tb_friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            DbCloser.close(db, null);
        }
    }

    public static void delete(long owner, Friend friend, Context context) {
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.delete("tb_friend", "owner=? AND userId=? AND invite=?", new String[] {String.valueOf(owner),
                    String.valueOf(friend.userId), friend.isInviteFriend ? "1" : "0"});
        } finally {
            DbCloser.close(db, null);
        }
    }

    /** The friends the account hid in the vault. */
    public static List<Friend> queryHiddenFriends(long owner, Context context) {
        return query("owner=? AND hidden=1", new String[] {String.valueOf(owner)}, context);
    }

    /** Shows the user among the friends again. */
    public static void removeHiddenFriend(long userId, Context context) {
        ContentValues values = new ContentValues();
        values.put("hidden", 0);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.update("tb_friend", values, "userId=?", new String[] {String.valueOf(userId)});
        } finally {
            DbCloser.close(db, null);
        }
    }

    static List<Friend> query(String where, String[] args, Context context) {
        List<Friend> friends = new ArrayList<>();
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        Cursor c = null;
        try {
            c = db.query("tb_friend", null, where, args, null, null, null);
            while (c.moveToNext()) {
                Friend f = new Friend();
                f.userId = c.getLong(c.getColumnIndexOrThrow("userId"));
                f.kID = c.getLong(c.getColumnIndexOrThrow("kID"));
                f.nickName = c.getString(c.getColumnIndexOrThrow("nickName"));
                f.reserveName = c.getString(c.getColumnIndexOrThrow("reserveName"));
                f.sortKey = c.getString(c.getColumnIndexOrThrow("sortKey"));
                f.phoId = c.getLong(c.getColumnIndexOrThrow("phoId"));
                f.isNew = c.getInt(c.getColumnIndexOrThrow("isNew"));
                f.isInviteFriend = c.getInt(c.getColumnIndexOrThrow("invite")) == 1;
                friends.add(f);
            }
        } finally {
            DbCloser.close(db, c);
        }
        return friends;
    }
}
