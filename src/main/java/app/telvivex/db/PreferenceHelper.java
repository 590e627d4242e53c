package app.telvivex.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in one preferences file.
 */
public class PreferenceHelper {
    public static final String FILE = "cmn_prefs";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    /** A setting of one account, kept under the account's id. */
    public static void putBoolean(String key, boolean value, long userId) {
        putBoolean(key + "_" + userId, value, ws.cysano.im.ui.KexinApp.getInstance());
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(String key, Context context) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
