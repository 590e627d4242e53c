package kexin.app.core.prefs;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * Saves a setting in the app's preferences file.
 */
public class PrefStore {

    public static void save(String key, int value, Context context) {
        PreferenceHelper.putInt(key, value, context);
    }

    public static void save(String key, boolean value, Context context) {
        PreferenceHelper.putBoolean(key, value, context);
    }
}
