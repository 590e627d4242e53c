package app.runtime;

/**
 * Whether the lock screen was left for the background while it was showing.
 */
public class LockoutState {
    public static boolean isLocked = false;
    /** Off while the camera is in front, so that coming back does not lock the app. */
    public static boolean lockEnabled = true;
}
