package app.im.core.util;

import android.os.SystemClock;

/** Drops taps that follow the last accepted one too closely. */
public class ClickGuard {
    public static long lastClick = -1L;
    private static int lastId;
    private static long lastIdClick;

    public static synchronized boolean isRapidClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick >= 0 && now - lastClick < interval) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /** True when the tap comes within 500 ms of the last accepted one. */
    public static boolean isFastClick() {
        return isRapidClick(500L);
    }

    /** True when the same control was tapped within the window; the tap is then dropped. */
    public static synchronized boolean throttle(long windowMs, int id) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastId && now - lastIdClick < windowMs) {
            return true;
        }
        lastId = id;
        lastIdClick = now;
        return false;
    }

    /** Forgets the last tapped control, so its next tap is taken at once. */
    public static synchronized void reset() {
        lastId = 0;
        lastIdClick = 0;
    }
}
