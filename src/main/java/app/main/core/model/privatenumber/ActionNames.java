package app.main.core.model.privatenumber;

/**
 * Names of stored flags and actions.
 */
public class ActionNames {
    /** Set once the lock screen's first-use notice has been shown. */
    public static final String LOCKOUT_PREF = "lockoutFirstRun";
}
