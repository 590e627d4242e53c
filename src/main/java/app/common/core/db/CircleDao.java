package app.common.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.common.core.model.member.CircleMember;
import app.im.core.model.circle.CircleItem;
import app.im.core.model.circle.CircleList;
import app.telvivex.db.DbCloser;
import app.telvivex.db.TelviVexTable;

/**
 * The stored circles of each account (tb_circle) and their members (tb_circle_member).
 */
public class CircleDao {

    public static CircleList loadCircles(long owner, Context context) {
        CircleList circles = new CircleList();
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        Cursor c = null;
        try {
            c = db.query("tb_circle", null, "owner=?", new String[] {String.valueOf(owner)}, null, null, null);
            while (c.moveToNext()) {
                CircleItem item = new CircleItem();
                item.circleId = c.getLong(c.getColumnIndexOrThrow("circleId"));
                item.name = c.getString(c.getColumnIndexOrThrow("name"));
                item.inviterId = c.getLong(c.getColumnIndexOrThrow("inviterId"));
                item.unseenFlag = c.getInt(c.getColumnIndexOrThrow("unseenFlag"));
                circles.add(item);
            }
        } finally {
            DbCloser.close(db, c);
        }
        return circles;
    }

    public static void saveCircle(long owner, CircleItem circle, Context context) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("circleId", circle.circleId);
        values.put("name", circle.name);
        values.put("inviterId", circle.inviterId);
        values.put("unseenFlag", circle.unseenFlag);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.insertWithOnConflict("tb_circle", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            DbCloser.close(db, null);
        }
    }

    public static List<CircleMember> getMembers(long circleId, Context context) {
        List<CircleMember> members = new ArrayList<>();
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        Cursor c = null;
        try {
            c = db.query("tb_circle_member", new String[] {"userId"}, "circleId=?",
                    new String[] {String.valueOf(circleId)}, null, null, "rowid");
            while (c.moveToNext()) {
                CircleMember m = new CircleMember();
                m.userId = c.getLong(0);
                members.add(m);
            }
        } finally {
            DbCloser.close(db, c);
        }
        return members;
    }

    public static void addMember(long circleId, long userId, Context context) {
        ContentValues values = new ContentValues();
        values.put("circleId", circleId);
        values.put("userId", userId);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.insertWithOnConflict("tb_circle_member", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } finally {
            DbCloser.close(db, null);
        }
    }
}
