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
    public static int getRemainingDays(double millisLeft) {
        return (int) Math.ceil(millisLeft / 86400000.0);
    }

    /** The days left until the time (milliseconds), counted from now. */
    public static int daysUntil(long time) {
        return getRemainingDays(time - now());
    }

    public static String format(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(time));
    }

    /** Seconds as hours, minutes and seconds, e.g. 3725 as "01:02:05". */
    public static String formatSeconds(int seconds) {
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
