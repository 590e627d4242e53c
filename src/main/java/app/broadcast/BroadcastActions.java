package app.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastActions {

    /** Sends the action inside the app. */
    public static void send(String action, Context context) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Unlock the lock screen with the signed-in account. */
    public static final String UNLOCK_ACTION = "ws.cysano.im.model.constant.UNLOCK_ACTION";
    public static final String SCREEN_ACTION = Intent.ACTION_SCREEN_OFF;
}
