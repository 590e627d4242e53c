package app.main.core.model.cloud;

/**
 * Whether cloud backup is turned on for the account.
 */
public class CloudState {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
