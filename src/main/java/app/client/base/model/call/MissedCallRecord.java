package app.client.base.model.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.telvivex.db.DbCloser;
import app.telvivex.db.TelviVexTable;

/** A call that was missed, kept in tb_missed_call: who called, when, and whether it is new. */
public class MissedCallRecord {
    public final long kexinId;
    public final int type;
    public final String status;
    public final String time;
    public final int isNew;
    public final int contactId;

    public MissedCallRecord(long kexinId, int type, String status, String time, int isNew, int contactId) {
        this.kexinId = kexinId;
        this.type = type;
        this.status = status;
        this.time = time;
        this.isNew = isNew;
        this.contactId = contactId;
    }

    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("kexinId", kexinId);
        values.put("type", type);
        values.put("status", status);
        values.put("time", time);
        values.put("isNew", isNew);
        values.put("contactId", contactId);
        SQLiteDatabase db = TelviVexTable.getWritableDb(context);
        try {
            db.insert("tb_missed_call", null, values);
        } finally {
            DbCloser.close(db, null);
        }
    }
}
