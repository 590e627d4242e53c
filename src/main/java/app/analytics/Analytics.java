package app.analytics;

import android.content.Context;

import app.util.Logger;

/**
 * The app's usage events: each one is written to the log as category/action.
 */
public class Analytics {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void track(String category, String action) {
        if (context != null) {
            Logger.log("Analytics", category + "/" + action);
        }
    }

    public static void track(String category, String action, String label) {
        track(category, action + "/" + label);
    }

    public static void logEvent(String category, String action) {
        track(category, action);
    }

    public static void logEvent(Context ctx, String category, String action, String label, long value) {
        track(category, action);
    }

    public static void activityStarted(android.app.Activity activity) {
        track("screen", activity.getLocalClassName() + "/start");
    }

    public static void activityStopped(android.app.Activity activity) {
        track("screen", activity.getLocalClassName() + "/stop");
    }

    /** An event of the conversations and their tools. */
    public static void trackEvent(String category, String action) {
        track(category, action);
    }
}
