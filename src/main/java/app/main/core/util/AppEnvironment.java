package app.main.core.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import java.util.List;

/**
 * What kind of build and device the app runs in.
 */
public class AppEnvironment {

    /** The private-call build is the one whose package name ends in ".privatecall". */
    public static boolean isPrivateCall(Context context) {
        return context.getPackageName().endsWith(".privatecall");
    }

    public static boolean isDebugEnv(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Android 10 and later keep app files in scoped storage. */
    public static boolean isNewStorageAndroid(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Whether the app still sees the legacy shared storage on a scoped-storage device. */
    public static boolean isLegacyStorage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Environment.isExternalStorageLegacy();
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }

    /** The cmn build is the one whose package name ends in ".cmn". */
    public static boolean isCmnVersion(Context context) {
        return context.getPackageName().endsWith(".cmn");
    }

    public static boolean isStandardVersion(Context context) {
        return !isCmnVersion(context) && !isPrivateCall(context);
    }

    /** The vault build is the one whose package name ends in ".vault". */
    public static boolean isVaultMode(Context context) {
        return context.getPackageName().endsWith(".vault");
    }

    /** Whether the lock screen's motion sensor is turned off in the settings. */
    public static boolean isSensorBlocked(Context context) {
        return app.telvivex.db.PreferenceHelper.getBoolean("sensorBlocked", context);
    }

    public static void markLoginSuccess(Context context) {
        app.telvivex.db.PreferenceHelper.putLong("lastLoginSuccess", System.currentTimeMillis(), context);
    }
}
