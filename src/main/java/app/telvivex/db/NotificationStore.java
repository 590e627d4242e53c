package app.telvivex.db;

import android.content.Context;
import android.content.SharedPreferences;

import app.chat.placeholder.PlaceholderInfo;

/**
 * The notices listed under the conversation list's notification entry, in their own file: how many
 * there are, how many are unread, and the latest one's time and text.
 */
public class NotificationStore {
    public static final String FILE = "cmn_notifications";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static int getMessageCount(Context context) {
        return prefs(context).getInt("count", 0);
    }

    public static int getUnreadCount(Context context) {
        return prefs(context).getInt("unread", 0);
    }

    /** The latest notice, or null when there is none. */
    public static PlaceholderInfo getPlaceholderInfo(Context context) {
        SharedPreferences p = prefs(context);
        return p.contains("time") ? new PlaceholderInfo(p.getLong("time", 0), p.getString("text", "")) : null;
    }
}
