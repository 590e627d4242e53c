package app.main.core.util;

import java.io.File;

/**
 * Checks on values the screens use.
 */
public class ActivityChecks {

    public static boolean isValidPath(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDigitsOnly(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
