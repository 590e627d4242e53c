package app.main.core.ui.security;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat keys open in memory, by the account they belong to, and the current session's key.
 */
public class ChatKeyManager {
    public static final Map<Integer, byte[]> keys = new HashMap<>();
    public static String sessionKey;

    public static void clearKey(int keyHash) {
        keys.remove(keyHash);
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }
}
