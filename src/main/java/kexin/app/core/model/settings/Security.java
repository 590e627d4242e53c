package kexin.app.core.model.settings;

/**
 * The user's lock settings.
 */
public class Security {
    /** Lock the app when it comes back from the background. */
    public boolean autoLockInBackground = true;
    /** Lock after this many minutes without input; 0 turns the timer off. */
    public int autoLockMinutes = 0;
}
