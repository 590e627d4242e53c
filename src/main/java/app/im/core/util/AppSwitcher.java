package app.im.core.util;

import android.content.Context;

import app.core.main.data.DbRecordCounter;

/** Whether this device has been activated: an account was registered or signed in here. */
public class AppSwitcher {

    public static boolean hasActivated(Context context) {
        return DbRecordCounter.count(context) > 0;
    }
}
