package app.runtime;

/**
 * Whether the lock screen was left for the background while it was showing.
 */
public class LockoutState {
    public static boolean isLocked = false;
}
