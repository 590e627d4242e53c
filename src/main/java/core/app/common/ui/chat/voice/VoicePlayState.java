package core.app.common.ui.chat.voice;

/** The voice message that plays in the conversation. */
public class VoicePlayState {
    /** Whether a conversation screen is in front, a voice plays, a phone call runs. */
    public static boolean active;
    public static boolean anyPlaying;
    public static boolean playing;
    public static boolean voiceActive;
    public static boolean inPhoneCall;
    public long messageId;
    public long jucoreMsgId;
    public long playingMessageId;
    public long position;
    public long progress;
    public boolean isPlaying;
    /** 0 the speaker, 1 the earpiece. */
    public int mode;

    public VoicePlayState() {
    }

    public VoicePlayState(long messageId, long jucoreMsgId, long position) {
        this.messageId = messageId;
        this.playingMessageId = messageId;
        this.jucoreMsgId = jucoreMsgId;
        this.position = position;
    }

    public void reset() {
        messageId = jucoreMsgId = playingMessageId = position = progress = 0L;
        isPlaying = false;
    }
}
