package app.im.core.logic.settings;

/**
 * One sender's (or group's, or number's) notification settings in one category. A ticker text of
 * null or "default" means the generic text; a sound id of 0 means no chosen sound; a ringtone of
 * "off" rings nothing.
 */
public class NotifySettings {
    public String msgTickerText;
    public String callTickerText;
    public String missedCallTickerText;
    public String groupTickerText;
    public int msgSoundId;
    public int groupSoundId;
    public String callRingtone = "default";
    public boolean alertEnabled;
    /** Set while a notification is built when the generic text stands in for the ticker text. */
    public boolean usesDefaultText;
}
