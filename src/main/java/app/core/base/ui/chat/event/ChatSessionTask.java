package app.core.base.ui.chat.event;

import app.core.base.ui.chat.session.ChatViewState;

/** The typing notices of an open conversation: they stop when it ends. */
public class ChatSessionTask {
    private final ChatViewState session = new ChatViewState();

    public ChatViewState getSession() {
        return session;
    }

    public void cancel() {
        session.ended = true;
    }
}
