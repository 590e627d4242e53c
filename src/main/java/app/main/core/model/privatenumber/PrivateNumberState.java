package app.main.core.model.privatenumber;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;

/**
 * What the signed-in user holds of private numbers.
 */
public class PrivateNumberState {

    /** The user has a private number stored. */
    public static boolean hasTelviVex() {
        return !TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId())).isEmpty();
    }
}
