package shared.app.core.analytics;

import android.content.Context;

import app.util.Logger;

/**
 * Crash reporting start-up. The crash-reporting service is not served here, so this only reports
 * the start in the log.
 */
public class SdkInitializer {

    public static void init(Context context) {
        Logger.log("SdkInitializer", "crash reporting for " + context.getPackageName());
    }
}
