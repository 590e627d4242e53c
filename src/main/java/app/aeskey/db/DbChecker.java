package app.aeskey.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Reads a subscription status that the server's copy of the account's database holds. */
public class DbChecker {

    /** The status stored under the key in the database at dbPath; 0 (none) when it holds none. */
    public static int getStatus(String key, String dbPath) {
        if (!new File(dbPath).exists()) {
            return 0;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT value FROM status WHERE key = ?", new String[]{key})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
