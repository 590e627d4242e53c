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

    /** Closes the sign-in screen. */
    public static final String ACTION_CLOSE = "ws.cysano.im.model.constant.CLOSE";
    /** Tells the sign-in screen that the password is being reset. */
    public static final String ACTION_RESET_PROMPT = "ws.cysano.im.model.constant.RESET_PROMPT";
    /** Unlock the lock screen with the signed-in account. */
    public static final String UNLOCK_ACTION = "ws.cysano.im.model.constant.UNLOCK_ACTION";
    public static final String SCREEN_ACTION = Intent.ACTION_SCREEN_OFF;
}
