package app.main.core.model.cloud;

/** The cloud backup account's state: signed in, enabled, and the passwords it uses. */
public class CloudState {
    public static boolean loggedIn;
    public static boolean cloudEnabled;
    public static boolean backupEnabled;
    public static boolean syncEnabled;
    public static String password;
    public static String superPassword;

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static void setCloudEnabled(boolean value) {
        cloudEnabled = value;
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
