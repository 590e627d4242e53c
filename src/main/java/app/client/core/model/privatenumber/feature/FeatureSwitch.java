package app.client.core.model.privatenumber.feature;

/**
 * Whether vanity numbers may be tried for free; off until the server turns it on.
 */
public class FeatureSwitch {
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
