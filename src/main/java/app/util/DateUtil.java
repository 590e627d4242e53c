package app.util;

/**
 * Times as the app records them.
 */
public class DateUtil {

    /** Now, in milliseconds since 1970. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
