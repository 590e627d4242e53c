package app.im.core.util;

import android.content.Context;
import android.os.Vibrator;

import ws.cysano.im.ui.KexinApp;

/** The alerts that come with a notification: the full alert vibrates twice, the basic one once. */
public class NotificationCleaner {

    public static void alert(Context context) {
        vibrate(context, new long[] {0, 400, 200, 400});
    }

    public static void alertBasic() {
        vibrate(KexinApp.getInstance(), new long[] {0, 400});
    }

    static void vibrate(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);
    }
}
