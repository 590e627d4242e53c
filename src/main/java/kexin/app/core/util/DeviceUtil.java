package kexin.app.core.util;

import android.content.Context;

import app.telvivex.db.PreferenceHelper;

/**
 * Device-specific choices.
 */
public class DeviceUtil {

    /** Devices set to use the lock screen in a task of its own. */
    public static boolean useAltLockScreen(Context context) {
        return PreferenceHelper.getBoolean("altLockScreen", context);
    }
}
