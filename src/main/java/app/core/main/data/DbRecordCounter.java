package app.core.main.data;

import android.content.Context;

import core.app.lib.db.UserDb;

/** How many accounts the local database holds: none means a new device. */
public class DbRecordCounter {

    public static int count(Context context) {
        return UserDb.all(context).size();
    }
}
