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
}
