package kexin.app.core.ui.extra.background;

/**
 * Notes when the app last went to the background.
 */
public class BackgroundHandler {
    public static long enteredAt = 0L;

    public static void onEnterBackground() {
        enteredAt = System.currentTimeMillis();
    }
}
