package app.im.core.util;

import android.os.SystemClock;

/** Drops taps that follow the last accepted one too closely. */
public class ClickGuard {
    private static final long FAST_CLICK_MS = 500L;
    private static long lastClick;
    private static int lastId;
    private static long lastIdClick;

    /** True when the tap comes within 500 ms of the last accepted one. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < FAST_CLICK_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /** True when the same control was tapped within the window; the tap is then dropped. */
    public static boolean throttle(long windowMs, int id) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastId && now - lastIdClick < windowMs) {
            return true;
        }
        lastId = id;
        lastIdClick = now;
        return false;
    }
}
