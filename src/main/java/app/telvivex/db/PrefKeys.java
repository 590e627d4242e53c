package app.telvivex.db;

import android.content.Context;

/**
 * Keys of the stored settings, read and written in PreferenceHelper's file.
 */
public class PrefKeys {

    public static void putString(String key, String value, Context context) {
        PreferenceHelper.prefs(context).edit().putString(key, value).apply();
    }
}
