package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;

import app.model.login.LoginFailedItem;
import core.app.lib.db.UserDb;

/**
 * The records of failed sign-ins.
 */
public class ActivityNavigator {
    public static final String TABLE = "login_failed";

    /** Records a failed sign-in and returns its id. */
    public static long launchFailure(LoginFailedItem item, Context context) {
        ContentValues values = new ContentValues();
        values.put("time", item.timestamp);
        values.put("reason", item.reason);
        values.put("file_path", item.filePath);
        values.put("latitude", item.location.getLatitude());
        values.put("longitude", item.location.getLongitude());
        item.id = UserDb.open(context).insert(TABLE, null, values);
        return item.id;
    }

    /** Whether there is a record to show or edit. */
    public static boolean canNavigate(Context context) {
        return DatabaseUtils.queryNumEntries(UserDb.open(context), TABLE) > 0;
    }

    /** The records, newest first. */
    public static ArrayList<LoginFailedItem> load(Context context) {
        ArrayList<LoginFailedItem> items = new ArrayList<>();
        try (Cursor c = UserDb.open(context).query(TABLE, null, null, null, null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                LoginFailedItem item = new LoginFailedItem();
                item.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                item.timestamp = c.getLong(c.getColumnIndexOrThrow("time"));
                item.reason = c.getString(c.getColumnIndexOrThrow("reason"));
                item.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                item.location.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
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

    public static void delete(long id, Context context) {
        UserDb.open(context).delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public static void clear(Context context) {
        UserDb.open(context).delete(TABLE, null, null);
    }
}
