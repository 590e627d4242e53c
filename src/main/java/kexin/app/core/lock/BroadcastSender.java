package kexin.app.core.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends an action inside the app with the given extras.
 */
public class BroadcastSender {

    public static void send(String action, Context context, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
