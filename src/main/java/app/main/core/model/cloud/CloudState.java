package app.main.core.model.cloud;

/**
 * Whether cloud backup is turned on for the account, and the cloud account's state.
 */
public class CloudState {
    public static boolean enabled = false;
    public static boolean loggedIn;
    public static boolean backupEnabled;
    public static boolean syncEnabled;
    public static String password;
    public static String superPassword;

    /** The cloud backup is opened with the account's linked email. */
    public static boolean linkEmail = true;

    public static boolean needLinkEmail() {
        return linkEmail;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setCloudEnabled(boolean value) {
        enabled = value;
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static void setCloudBackupEnabled(boolean value) {
        backupEnabled = value;
    }

    public static void setCloudSyncEnabled(boolean value) {
        syncEnabled = value;
    }

    public static void setCredentials(String password, String superPassword) {
        CloudState.password = password;
        CloudState.superPassword = superPassword;
    }
}
