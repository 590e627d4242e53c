package app.statistics;

import java.util.Map;

import app.util.Logger;

/**
 * Logs a statistics event with its label, value and extra values.
 */
public class EventLogger {

    public static void logEvent(String category, String action, String label, long value, Map<String, String> info) {
        Logger.log("EventLogger", category + "/" + action + " " + label + " " + value + " " + info);
    }

    public static void logEvent(String category, String action) {
        logEvent(category, action, "", 0L, null);
    }
}
