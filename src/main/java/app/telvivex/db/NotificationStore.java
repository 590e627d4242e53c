package app.telvivex.db;

import android.content.Context;

/** The notices listed under the conversation list's notification entry, in their own file. */
public class NotificationStore {
    public static final String FILE = "cmn_notifications";

    public static void clear(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
