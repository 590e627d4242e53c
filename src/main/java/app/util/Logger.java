package app.util;

import android.util.Log;

/**
 * The app's log: every line goes to the Android log under its tag.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
