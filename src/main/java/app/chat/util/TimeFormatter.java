package app.chat.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the conversation shows them. */
public class TimeFormatter {
    /** Milliseconds as minutes and seconds. */
    public static String format(int millis) {
        return formatSeconds(millis / 1000);
    }

    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
