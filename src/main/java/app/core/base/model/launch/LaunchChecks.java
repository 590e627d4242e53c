package app.core.base.model.launch;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * Checks made when the app opens its main screen.
 */
public class LaunchChecks {

    /** No account is signed in yet. */
    public static boolean needsSetup(Context context) {
        return PreferenceHelper.getInt("currentUserId", context) == 0;
    }
}
