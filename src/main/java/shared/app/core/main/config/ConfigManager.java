package shared.app.core.main.config;

/**
 * Whether the analytics and marketing SDKs run in this build.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final boolean enabled = true;

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
