package app.im.base.logic.number.text;

/** The text of a calling plan. */
public class PlanTextFormatter {
    public static String formatWithStatus(String header, int minutes, int texts, boolean valid, int planType) {
        return header + minutes + " min, " + texts + " texts" + (valid ? "" : ", expired");
    }

    public static String formatWithDays(String header, int minutes, int texts, int days) {
        return header + minutes + " min, " + texts + " texts, " + days + " days";
    }
}
