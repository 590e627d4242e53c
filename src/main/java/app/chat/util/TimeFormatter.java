package app.chat.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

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

    /** A moment (milliseconds since 1970) as a date and time, e.g. "2024-05-01 14:30". */
    public static String formatMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** A list's time: the hour today, else the date. */
    public static String format(long time, Context context) {
        boolean today = DateUtils.isToday(time);
        return (today ? DateFormat.getTimeFormat(context) : DateFormat.getDateFormat(context)).format(new Date(time));
    }
}
