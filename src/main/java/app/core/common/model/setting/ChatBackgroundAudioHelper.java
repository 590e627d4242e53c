package app.core.common.model.setting;

/** The settings every conversation shares. */
public class ChatBackgroundAudioHelper {
    /** The background chosen for all conversations; null for the default. */
    public String backgroundPath;
}
