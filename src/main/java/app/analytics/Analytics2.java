package app.analytics;

import app.util.Logger;

/**
 * The app's named events and viewed screens: each one is written to the log.
 */
public class Analytics2 {

    public static void logEvent(String event) {
        Logger.log("Analytics2", "event/" + event);
    }

    public static void logView(String view) {
        Logger.log("Analytics2", "view/" + view);
    }

    /** An event with the error code of the request that failed. */
    public static void logEventWithCode(String event, int errCode) {
        logEvent(event + "/" + errCode);
    }

    /** An event with the tag of the flow it belongs to. */
    public static void logTaggedEvent(String event, String tag) {
        logEvent(event + "/" + tag);
    }
}
