package kexin.app.core.util;

import app.util.Logger;

/** The log. */
public class LogUtil {
    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
