package app.util;

import android.content.Context;

import app.telvivex.db.PrefKeys;
import app.telvivex.db.PreferenceHelper;

/**
 * Keeps the last password typed on the lock screen, with the photo taken then.
 */
public class CookieStore {

    public static void save(Context context, String password, String photoPath) {
        PrefKeys.putString("cookiePassword", password, context);
        PrefKeys.putString("cookiePhoto", photoPath, context);
    }

    /** The secure cookie the server gave when the master password was set or verified. */
    public static void saveCookie(Context context, String cookie) {
        PrefKeys.putString("secureCookie", cookie, context);
    }

    /** The key that opens the account's cloud backup: its secure cookie; null while it has none. */
    public static String getRandomKey(Context context) {
        return PreferenceHelper.getString("secureCookie", context);
    }

    public static String load(Context context) {
        return PreferenceHelper.getString("cookiePassword", context);
    }
}
