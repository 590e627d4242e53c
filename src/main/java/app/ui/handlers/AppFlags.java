package app.ui.handlers;

import android.content.Context;

import java.util.HashMap;

import app.broadcast.BroadcastActions;
import app.telvivex.db.MessageSender;
import kexin.app.core.model.KexinData;

/**
 * The app's state as the screens' handlers see it.
 */
public class AppFlags {

    public static boolean isInBackground() {
        return KexinData.appInBackground;
    }

    /** Tells the screens to show the unread messages when there are any. */
    public static void apply(HashMap<Long, Integer> unread, MessageSender sender, Context context) {
        for (int count : unread.values()) {
            if (count > 0) {
                BroadcastActions.send(BroadcastActions.ACTION_UNREAD_MESSAGE, context);
                return;
            }
        }
    }
}
