package app.util;

/**
 * Times as the app records them.
 */
public class DateUtil {

    /** Now, in milliseconds since 1970. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** Days left in a span of milliseconds, a started day counting whole. */
    public static int getRemainingDays(long millisLeft) {
        return (int) Math.ceil(millisLeft / 86400000.0);
    }
}
