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

    /** Whether the package is installed on the device. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The first edition of the app is installed beside this one. */
    public static boolean hasInstalledApp(Context context) {
        return !"ws.cysano.im".equals(context.getPackageName()) && isInstalled(context, "ws.cysano.im");
    }

    /** The new edition of the app is installed beside this one. */
    public static boolean hasOtherApp(Context context) {
        return !"ws.cysano.im.new".equals(context.getPackageName()) && isInstalled(context, "ws.cysano.im.new");
    }

    /** The vault edition's package name ends in ".vault". */
    public static boolean isVault(Context context) {
        return context.getPackageName().endsWith(".vault");
    }

    /** The first edition of the app, whose data moves to this one. */
    public static boolean isLegacy(Context context) {
        return "ws.cysano.im".equals(context.getPackageName());
    }

    /** The first edition's data has been moved to the new one: the upgrade time is recorded. */
    public static boolean isDataMigrated(Context context) {
        return !app.util.StringUtils.isEmpty(app.telvivex.db.PreferenceHelper.getString(
                app.telvivex.db.PrefKeys.separationUpgradeTimeKey, context));
    }

    /** The partner editions' package names end in ".narrow" and ".wide". */
    public static boolean isNarrow(Context context) {
        return context.getPackageName().endsWith(".narrow");
    }

    public static boolean isWide(Context context) {
        return context.getPackageName().endsWith(".wide");
    }

    /** The partner editions' feedback names no issue type. */
    public static boolean hidesIssueType(Context context) {
        return isNarrow(context) || isWide(context);
    }

    /** The edition built for China ends in ".cn". */
    public static boolean isChinaBuild(Context context) {
        return context.getPackageName().endsWith(".cn");
    }

    /** The private-call edition opens without the welcome screen's registration. */
    public static boolean isWelcomeSkipped(Context context) {
        return isPrivateCall(context);
    }

    /** The cmn build is the one whose package name ends in ".cmn". */
    public static boolean isCmnVersion(Context context) {
        return context.getPackageName().endsWith(".cmn");
    }

    public static boolean isStandardVersion(Context context) {
        return !isCmnVersion(context) && !isPrivateCall(context);
    }

    /** Whether the lock screen's motion sensor is turned off in the settings. */
    public static boolean isSensorBlocked(Context context) {
        return app.telvivex.db.PreferenceHelper.getBoolean("sensorBlocked", context);
    }

    public static void markLoginSuccess(Context context) {
        app.telvivex.db.PreferenceHelper.putLong("lastLoginSuccess", System.currentTimeMillis(), context);
    }

    /**
     * The editions whose extra features (the conversation's audio, documents, notes and locks, and
     * the vault's entries) need premium: this one, whose settings tab sells premium, and the vault
     * edition, which records the premium purchase (SafeboxFragment.checkPremiumPurchase).
     */
    public static boolean isLimitedVersion(Context context) {
        return isCmnVersion(context) || isVault(context);
    }

    /** The vault edition: its messages are not locked and its hidden albums stay closed. */
    public static boolean isRestricted(Context context) {
        return isVault(context);
    }
}
