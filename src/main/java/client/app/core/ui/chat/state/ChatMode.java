package client.app.core.ui.chat.state;

/** The conversation screen's display state. */
public class ChatMode {
    public static final int SEARCH = 3;
    /** The screen orientation (1 portrait, 2 landscape). */
    public static int orientation = 1;
    /** Which title view shows the name: 1 the portrait one. */
    public static int current = 1;
    /** Which presence view is written: 1 the portrait one. */
    public static int themeMode = 1;
    /** The input mode: 1 the keyboard, 2 the walkie-talkie. */
    public static int mode = 1;
    /** The conversation's background: a file path or the default. */
    public static String backgroundPath;
}
