package app.main.core.model.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.im.core.logic.settings.NotifySettings;
import app.model.AppSession;
import app.telvivex.db.DbCloser;
import app.telvivex.db.TelviVexTable;

/**
 * The notification settings kept in tb_notify_settings, by sender id (a user, group or phone
 * number) and category: 2 messages, 3 calls, 4 groups, 5 missed calls, 6 friend and circle events,
 * 7 private-number messages, 8 private-number calls, 9 private-number missed calls. A sender
 * without a row of its own follows the row of id "" (every sender's, set on the notification
 * settings screen); without either its notifications are on, with the generic settings.
 */
public class NotifySettingsStore {

    public boolean isEnabled(String id, int category) {
        Cursor cursor = null;
        SQLiteDatabase db = TelviVexTable.getWritableDb(AppSession.getInstance().getContext());
        try {
            cursor = db.query("tb_notify_settings", new String[] {"enabled"}, "id IN (?, ?) AND category=?",
                    new String[] {String.valueOf(id), "", String.valueOf(category)}, null, null, "id DESC");
            return !cursor.moveToFirst() || cursor.getInt(0) != 0;
        } finally {
            DbCloser.close(db, cursor);
        }
    }

    /** Turns the sender's notifications in the category on or off (id "": every sender's). */
    public void setEnabled(String id, int category, boolean enabled) {
        SQLiteDatabase db = TelviVexTable.getWritableDb(AppSession.getInstance().getContext());
        try {
            ContentValues values = new ContentValues();
            values.put("enabled", enabled ? 1 : 0);
            String[] key = {id, String.valueOf(category)};
            if (db.update("tb_notify_settings", values, "id=? AND category=?", key) == 0) {
                values.put("id", id);
                values.put("category", category);
                db.insert("tb_notify_settings", null, values);
            }
        } finally {
            DbCloser.close(db, null);
        }
    }

    /** The sender's settings in the category, or null when none are kept. */
    public NotifySettings getSettings(String id, int category) {
        Cursor c = null;
        SQLiteDatabase db = TelviVexTable.getWritableDb(AppSession.getInstance().getContext());
        try {
            c = db.query("tb_notify_settings", null, "id=? AND category=?",
                    new String[] {String.valueOf(id), String.valueOf(category)}, null, null, null);
            if (!c.moveToFirst()) {
                return null;
            }
            NotifySettings ns = new NotifySettings();
            ns.msgTickerText = c.getString(c.getColumnIndexOrThrow("msgTickerText"));
            ns.callTickerText = c.getString(c.getColumnIndexOrThrow("callTickerText"));
            ns.missedCallTickerText = c.getString(c.getColumnIndexOrThrow("missedCallTickerText"));
            ns.groupTickerText = c.getString(c.getColumnIndexOrThrow("groupTickerText"));
            ns.msgSoundId = c.getInt(c.getColumnIndexOrThrow("msgSoundId"));
            ns.groupSoundId = c.getInt(c.getColumnIndexOrThrow("groupSoundId"));
            ns.callRingtone = c.getString(c.getColumnIndexOrThrow("callRingtone"));
            ns.alertEnabled = c.getInt(c.getColumnIndexOrThrow("alertEnabled")) != 0;
            return ns;
        } finally {
            DbCloser.close(db, c);
        }
    }
}
