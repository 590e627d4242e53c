package kexin.app.core.lock;

/**
 * Whether the app went to the background since the last lock check.
 */
public class Lockouter {
    /** Set when the whole app leaves the foreground; the next resume locks and clears it. */
    public static boolean isInBackground = false;
    /** Background is recorded for the lock check only while this is on. */
    public static boolean trackBackground = true;
}
