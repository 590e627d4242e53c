package app.ui.handlers;

import android.content.Context;

import app.model.AppSession;
import app.util.Logger;

/** A sync of the session's data that is still owed; the settings tab takes it up when shown. */
public class PendingSyncHelper {

    public static boolean hasPending() {
        return AppSession.getInstance().syncPending;
    }

    public static void process(Context context) {
        AppSession.getInstance().syncPending = false;
        Logger.info("PendingSyncHelper", "pending sync taken up");
    }
}
