package app.telvivex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Look-ups of the accounts whose private-number data is kept on this device.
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
}
