package app.core.main.ui.chat.voice;

/** The walkie-talkie message being sent. */
public class ChatState {
    /** The message a walkie-talkie send is about, 0 before any. */
    public final long messageId;

    public ChatState() {
        this(0L);
    }

    public ChatState(long messageId) {
        this.messageId = messageId;
    }
}
