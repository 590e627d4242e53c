package app.core.main.util;

import app.util.Logger;

/** The client library's start-up trace, kept in memory and written to the log. */
public class JucoreDebug {
    private static final StringBuilder trace = new StringBuilder();

    public static void print(String text) {
        trace.append(text);
        Logger.debug("Jucore", text);
    }

    public static void reset() {
        trace.setLength(0);
    }
}
