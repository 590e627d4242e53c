package app.main.core.model.privatenumber;

/**
 * Names of stored flags and actions.
 */
public class ActionNames {
    /** Set once the lock screen's first-use notice has been shown. */
    public static final String LOCKOUT_PREF = "lockoutFirstRun";
    /** Set once the vault tab has been used; its guide page then stays closed. */
    public static final String VAULT_VISITED = "vaultVisited";
    public static final String RESTORE_STARTED = "cloudRestoreStarted";
    /** Open the dial pad for the own number in EXTRA_LOCAL_NUMBER (none: the dial button's choice). */
    public static final String ACTION_DIAL_LOCAL_NUMBER = "ws.cysano.im.model.constant.ACTION_DIAL_LOCAL_NUMBER";
    public static final String EXTRA_LOCAL_NUMBER = "localNumber";
}
