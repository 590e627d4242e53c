package app.main.core.ui.security;

/** The key that protects the chats of the current session. */
public class ChatKeyManager {
    public static String sessionKey;

    public static void setSessionKey(String key) {
        sessionKey = key;
    }
}
