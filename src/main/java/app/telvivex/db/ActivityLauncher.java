package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

import app.model.login.LoginSuccessItem;
import core.app.lib.db.UserDb;

/**
 * The records of successful sign-ins, by the kind of account that signed in.
 */
public class ActivityLauncher {
    public static final String TABLE = "login_success";

    /** Records a successful sign-in and returns its id. */
    public static long launchLogin(LoginSuccessItem item, Context context) {
        ContentValues values = new ContentValues();
        values.put("time", item.timestamp);
        values.put("type", item.type);
        values.put("mode", item.mode);
        values.put("photo", item.password);
        values.put("client_type", item.clientType);
        values.put("client_index", item.clientIndex);
        values.put("latitude", item.latitude);
        values.put("longitude", item.location.getLongitude());
        item.id = UserDb.open(context).insert(TABLE, null, values);
        return item.id;
    }

    /** Whether there is a record of this kind to edit. */
    public static boolean canOpen(int loginType, Context context) {
        return DatabaseUtils.queryNumEntries(UserDb.open(context), TABLE, "type = ?",
                new String[]{String.valueOf(loginType)}) > 0;
    }

    /** The records of this kind, newest first. */
    public static ArrayList<LoginSuccessItem> resolveSource(Context context, int loginType, String filter) {
        ArrayList<LoginSuccessItem> items = new ArrayList<>();
        try (Cursor c = UserDb.open(context).query(TABLE, null, "type = ?", new String[]{String.valueOf(loginType)},
                null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                LoginSuccessItem item = new LoginSuccessItem();
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.requestId = item.id;
                item.timestamp = c.getLong(c.getColumnIndexOrThrow("time"));
                item.type = c.getInt(c.getColumnIndexOrThrow("type"));
                item.mode = c.getInt(c.getColumnIndexOrThrow("mode"));
                item.password = c.getString(c.getColumnIndexOrThrow("photo"));
                item.clientType = c.getInt(c.getColumnIndexOrThrow("client_type"));
                item.clientIndex = c.getInt(c.getColumnIndexOrThrow("client_index"));
                item.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                item.location.setLatitude(item.latitude);
                item.location.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
                items.add(item);
            }
        }
        return items;
    }

    public static void setLocation(long id, double latitude, double longitude, Context context) {
        ContentValues values = new ContentValues();
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        UserDb.open(context).update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes every record: they are the device's, kept for the signed-in account. */
    public static void clear(int userId, Context context) {
        UserDb.open(context).delete(TABLE, null, null);
    }

    public static void delete(long id, Context context) {
        UserDb.open(context).delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }
}
