package app.core.main.ui.chat.util;

import android.content.Context;
import core.app.common.ui.chat.util.NetworkChecker;

/** The connection check before a send. */
public class ConnectionChecker {
    /** Whether the client is connected; tells the user when it is not. */
    public static boolean check(Context context) {
        return NetworkChecker.checkNetwork(context);
    }
}
