package shared.app.core.net.service;

import android.content.Context;

import app.util.Logger;

/**
 * Debug builds: reports the start of the debug run in the log.
 */
public class ServiceStarter {

    public static void start(Context context) {
        Logger.log("ServiceStarter", "debug run of " + context.getPackageName());
    }
}
