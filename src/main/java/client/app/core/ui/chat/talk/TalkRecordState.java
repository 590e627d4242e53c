package client.app.core.ui.chat.talk;

/** A walkie-talkie recording in progress. */
public class TalkRecordState {
    public long startTime;
    public boolean recording;
}
