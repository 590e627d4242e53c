package app.model.phone;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.model.AppSession;
import app.telvivex.db.DbCloser;
import app.telvivex.db.TelviVexTable;

/** Records a number's silent and suspend flags, as the number server has just accepted them. */
public class PhoneNumberParamSender {

    public void send(boolean silentFlag, boolean suspendFlag, String phoneNumber) {
        ContentValues values = new ContentValues();
        values.put("silentFlag", silentFlag ? 1 : 0);
        values.put("suspendFlag", suspendFlag ? 1 : 0);
        SQLiteDatabase db = TelviVexTable.getWritableDb(AppSession.getInstance().getContext());
        try {
            db.update("tb_private_number", values, "userId=? and phoneNumber=?",
                    new String[]{String.valueOf(AppSession.getInstance().getUserId()), phoneNumber});
        } finally {
            DbCloser.close(db, null);
        }
    }
}
