package app.core.main.util;

import android.content.Context;
import client.app.core.util.SystemLockUtil;

/** The app state a send needs. */
public class StateChecker {
    /** Whether the app may send now: not while the lock screen is up. */
    public static boolean checkReady(Context context, boolean tell) {
        return !SystemLockUtil.isLocked(context);
    }
}
