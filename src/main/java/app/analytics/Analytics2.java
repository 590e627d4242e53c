package app.analytics;

import app.util.Logger;

/**
 * The app's named events with an optional value; each one is written to the log.
 */
public class Analytics2 {

    public static void logEvent(String name) {
        Logger.log("Analytics2", name);
    }

    public static void logEventWithValue(String name, String value) {
        Logger.log("Analytics2", name + "/" + value);
    }

    public static void trackEvent(String name, String value) {
        logEventWithValue(name, value);
    }

    public static void logRequest(String name, String value) {
        logEventWithValue(name, value);
    }
}
