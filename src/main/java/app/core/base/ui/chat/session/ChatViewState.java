package app.core.base.ui.chat.session;

/** The state of a conversation screen. */
public class ChatViewState {
    /** Set once the conversation screen has closed. */
    public boolean ended;
}
