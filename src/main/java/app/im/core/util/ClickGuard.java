package app.im.core.util;

import android.os.SystemClock;

/**
 * Swallows a click that follows the last one too soon.
 */
public class ClickGuard {
    public static long lastClick = -1L;

    public static synchronized boolean isRapidClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
