package app.telvivex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The marks that tell the user of circles they were added to.
 */
public class GroupNotifier {

    /** The user has opened the circle they were added to. */
    public static void markSeen(long circleId, Context context) {
        ContentValues values = new ContentValues();
        values.put("unseenFlag", 0);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.update("tb_circle", values, "circleId=?", new String[] {String.valueOf(circleId)});
        } finally {
            DbCloser.close(db, null);
        }
    }

    /** The background chosen for the circle, kept with its settings. */
    public static String getBackground(Context context, long circleId) {
        return PrefKeys.getString("chat_background_circle_" + circleId, context);
    }
}
