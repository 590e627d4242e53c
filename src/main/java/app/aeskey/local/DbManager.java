package app.aeskey.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ws.cysano.im.ui.KexinApp;

/** The device's database of the account's AES keys (aeskey.db, table aeskeytable). */
public class DbManager {
    public static final String DB_NAME = "aeskey.db";
    public static SQLiteOpenHelper dbHelper;
    private static Context appContext;

    /** Opens the helper on the running app; a new app instance gets its own. */
    public static synchronized void init() {
        if (dbHelper == null || appContext != KexinApp.getInstance()) {
            appContext = KexinApp.getInstance();
            dbHelper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE aeskeytable (_id INTEGER PRIMARY KEY AUTOINCREMENT, AESKey_field1 TEXT,"
                            + " AESKey_field2 INTEGER, AESKey_field3 TEXT, AESKey_field4 INTEGER,"
                            + " AESKey_field5 INTEGER, AESKey_field6 TEXT, AESKey_field7 INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** The database file's path. */
    public static String path() {
        return KexinApp.getInstance().getDatabasePath(DB_NAME).getPath();
    }

    /** Closes the cursor; the helper keeps its database open for the next call. */
    public static void close(SQLiteDatabase database, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
