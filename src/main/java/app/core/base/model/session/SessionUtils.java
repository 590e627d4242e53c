package app.core.base.model.session;

import android.content.Context;

import app.util.CookieStore;

/**
 * The signed-in user's kept sign-in, for a direct sign-in without typing.
 */
public class SessionUtils {

    public static String getCurrentUser(Context context) {
        return CookieStore.load(context);
    }
}
