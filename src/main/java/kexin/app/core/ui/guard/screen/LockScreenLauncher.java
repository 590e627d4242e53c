package kexin.app.core.ui.guard.screen;

import android.app.Activity;
import android.content.Intent;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Shows the lock screen in a task of its own, for devices that need it apart from the app's screens.
 */
public class LockScreenLauncher {

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, LockoutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
