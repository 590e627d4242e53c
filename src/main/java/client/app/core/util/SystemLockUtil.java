package client.app.core.util;

import android.content.Context;
import app.model.AppSession;

/** The app lock state. */
public class SystemLockUtil {
    /** Whether the app's lock screen is shown. */
    public static boolean isLocked(Context context) {
        AppSession session = AppSession.getInstance();
        return session != null && session.locked;
    }
}
