package app.core.main.push;

import app.util.Logger;

/** Registers the device for push messages under the user's key (the push service is outside the app). */
public class PushRegistrar {
    public static String userKey;
    public static boolean started;

    public static void init(String key) {
        userKey = key;
    }

    public static void start() {
        started = true;
        Logger.info("PushRegistrar", "push registration for " + userKey);
    }
}
