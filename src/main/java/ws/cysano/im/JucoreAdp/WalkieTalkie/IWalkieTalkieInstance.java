package ws.cysano.im.JucoreAdp.WalkieTalkie;

/**
 * The client library's voice messages: playing and recording.
 */
public interface IWalkieTalkieInstance {

    /** Starts recording the voice of the message into the file. */
    boolean WTStartRecord(long msgId, String path);

    /** Returns whether the voice of the message started playing. */
    boolean WTPlayVoice(long msgId);

    void WTPauseVoice(long msgId);

    void WTStopVoice(long msgId);

    /** Ends the recording; returns its result. */
    int WTStopRecord();
}
