package app.core.main.push;

import app.util.Logger;
import ws.cysano.im.JucoreAdp.AdaptorToJni.PushServers;
import ws.cysano.im.ui.KexinApp;

/** Registers the device for push messages under the user's key (the push service is outside the app). */
public class PushRegistrar {
    public static String userKey;
    public static boolean started;

    public static void init(String key) {
        userKey = key;
    }

    public static void start() {
        started = true;
        PushServers.register(userKey, KexinApp.getInstance());
        Logger.info("PushRegistrar", "push registration for " + userKey);
    }
}
