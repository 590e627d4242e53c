package app.util;

public class DateUtil {

    /** Now, in milliseconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /** Days left in a span of milliseconds, a started day counting whole. */
    public static int getRemainingDays(long millisLeft) {
        return (int) Math.ceil(millisLeft / 86400000.0);
    }
}
