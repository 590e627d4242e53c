package app.core.base.data;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * Facts about the signed-in account.
 */
public class AccountUtils {

    /** Whether a recovery e-mail is set, so a forgotten password can be reset through it. */
    public static boolean hasRecovery(Context context) {
        String email = PreferenceHelper.getString("recoveryEmail", context);
        return email != null && email.length() > 0;
    }
}
