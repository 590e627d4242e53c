package kexin.app.core.model;

import app.util.Logger;

/** The trace of what the app did. */
public class TraceLog {
    public static void log(String format, Object... args) {
        Logger.debug("TraceLog", String.format(format, args));
    }
}
