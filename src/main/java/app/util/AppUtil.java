package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;

public class AppUtil {

    /** The distribution channel named by the manifest's CHANNEL meta-data. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("AppUtil", "getChannel: " + e);
        }
        return null;
    }

    /** The installed version, as the client library is told it. */
    public static AppVersion getAppVersion(Context context) {
        AppVersion version = new AppVersion();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version.versionName = info.versionName;
            version.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("AppUtil", "getAppVersion: " + e);
        }
        return version;
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context).versionName;
    }
}
