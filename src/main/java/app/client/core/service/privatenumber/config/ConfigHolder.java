package app.client.core.service.privatenumber.config;

/**
 * The private-number switches the server sets, with their defaults.
 */
public class ConfigHolder {
    private static ConfigHolder instance;

    /** Private numbers are offered and may be used. */
    public boolean telviVexEnabled = true;

    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public boolean isTelviVexEnabled() {
        return telviVexEnabled;
    }
}
