package core.app.common.ui.chat.voice;

/** A voice recording in progress. */
public class VoiceRecordState {
    public long startTime;
    public boolean recording;
}
