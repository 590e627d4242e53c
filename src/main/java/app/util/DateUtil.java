package app.util;

public class DateUtil {

    /** Now, in milliseconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
