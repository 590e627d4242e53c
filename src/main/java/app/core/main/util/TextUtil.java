package app.core.main.util;

/** Texts. */
public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
