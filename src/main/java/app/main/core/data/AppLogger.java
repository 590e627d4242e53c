package app.main.core.data;

import app.util.Logger;

/**
 * Writes an uncaught exception to the app's log before the default handler ends the process.
 */
public class AppLogger implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler next;

    public AppLogger() {
        next = Thread.getDefaultUncaughtExceptionHandler();
        if (!(next instanceof AppLogger)) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.log("AppLogger", "uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(e));
        if (next != null) {
            next.uncaughtException(thread, e);
        }
    }

    public static void log(String text) {
        Logger.log("AppLogger", text);
    }
}
