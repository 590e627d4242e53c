package app.analytics;

import app.util.Logger;

/**
 * The app's named events, with an optional value, and viewed screens; each one is written to the
 * log.
 */
public class NamedEventAnalytics {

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

    public static void logView(String view) {
        Logger.log("Analytics2", "view/" + view);
    }

    /** An event with the error code of the request that failed. */
    public static void logEventWithCode(String event, int errCode) {
        logEventWithValue(event, String.valueOf(errCode));
    }

    /** An event with the tag of the flow it belongs to. */
    public static void logTaggedEvent(String event, String tag) {
        logEventWithValue(event, tag);
    }
}
