package core.app.common.logic.walkietalkie;

/** A walkie-talkie recording. */
public class VoiceRecordInfo {
    public long recordId;
    public String groupId;
    /** The file the voice is recorded to. */
    public String path;
    /** The length of the recording in milliseconds, and what the recorder answered. */
    public int duration;
    public int recordResult;
}
