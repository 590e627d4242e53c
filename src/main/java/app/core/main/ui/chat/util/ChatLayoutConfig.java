package app.core.main.ui.chat.util;

/** The title bar layout in use. */
public class ChatLayoutConfig {
    /** Which presence view is written: 1 the portrait one. */
    public static int layoutStyle = 1;
}
