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
}
