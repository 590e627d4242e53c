package app.main.core.broadcast;

/** Told when a message has arrived. */
public interface MessageListener {
    void onNewMessage();
}
