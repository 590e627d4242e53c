package app.aeskey.external;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/** Opens a database file given by its path, e.g. one a backup brought, to read it. */
public class DbConnectionPool {
    private static final DbConnectionPool instance = new DbConnectionPool();

    public static DbConnectionPool getInstance() {
        return instance;
    }

    /** The database at the path, read-only; null when it can't be opened. */
    public SQLiteDatabase getDatabase(String path) {
        try {
            return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            return null;
        }
    }

    public static void close(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }
}
