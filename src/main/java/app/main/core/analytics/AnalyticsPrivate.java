package app.main.core.analytics;

import android.content.Context;

import app.util.Logger;

/**
 * Usage events of the private-number screens, as category/action/label/value: each one is written
 * to the log.
 */
public class AnalyticsPrivate {

    public static void sendEvent(String category, String action, String label, long value) {
        Logger.log("AnalyticsPrivate", category + "/" + action + "/" + label + "/" + value);
    }

    public static void tracker(Context context, String category, String action, String label, long value) {
        sendEvent(category, action, label, value);
    }
}
