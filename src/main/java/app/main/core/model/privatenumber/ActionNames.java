package app.main.core.model.privatenumber;

/**
 * Names of stored flags and actions.
 */
public class ActionNames {
    /** Set once the lock screen's first-use notice has been shown. */
    public static final String LOCKOUT_PREF = "lockoutFirstRun";
    /** Open the dial pad for the own number in EXTRA_LOCAL_NUMBER (none: the dial button's choice). */
    public static final String ACTION_DIAL_LOCAL_NUMBER = "ws.cysano.im.model.constant.ACTION_DIAL_LOCAL_NUMBER";
    public static final String EXTRA_LOCAL_NUMBER = "localNumber";
}
