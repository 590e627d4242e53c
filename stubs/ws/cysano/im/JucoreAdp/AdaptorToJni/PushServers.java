package ws.cysano.im.JucoreAdp.AdaptorToJni;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service, a service outside the app that can't be had: an app registers
 * under its user's key, and a push given for that key is delivered to the app as the broadcast
 * ws.cysano.im.push.RECEIVE with the push's fields (msgType, kexinId, meta, locKey, pushContent,
 * template, la) as extras.
 */
public final class PushServers {
    private static final Map<String, Context> apps = new HashMap<>();

    private PushServers() {
    }

    public static synchronized void register(String userKey, Context context) {
        apps.put(userKey, context.getApplicationContext());
    }

    /** Delivers the push to the app registered under the key; false when none is. */
    public static synchronized boolean push(String userKey, Bundle fields) {
        Context app = apps.get(userKey);
        if (app == null) {
            return false;
        }
        app.sendBroadcast(new Intent("ws.cysano.im.push.RECEIVE").setPackage(app.getPackageName()).putExtras(fields));
        return true;
    }
}
