package app.core.message.delete;

/** The secure delete of messages. */
public class SecureDeleteState {
    /** Set while a secure delete of messages runs. */
    public static volatile boolean active;

    public static boolean isActive() {
        return active;
    }
}
