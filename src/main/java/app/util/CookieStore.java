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

    public static String load(Context context) {
        return PreferenceHelper.getString("cookiePassword", context);
    }
}
