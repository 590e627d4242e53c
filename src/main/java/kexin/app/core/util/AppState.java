package kexin.app.core.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.util.Logger;

/**
 * Whether the app's process has left the foreground.
 */
public class AppState {

    public static boolean isInBackground(Context context, String tag) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                boolean background = info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                Logger.info(tag, "app in background: " + background);
                return background;
            }
        }
        return false;
    }
}
