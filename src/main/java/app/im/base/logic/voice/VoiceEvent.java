package app.im.base.logic.voice;

/** What happened to a voice message. */
public class VoiceEvent {
    /** 2: a voice message could not be played. */
    public final int type;
    public final String fileName;
    public final long jucoreMsgId;

    public VoiceEvent(int type, String fileName, long jucoreMsgId) {
        this.type = type;
        this.fileName = fileName;
        this.jucoreMsgId = jucoreMsgId;
    }
}
