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
}
