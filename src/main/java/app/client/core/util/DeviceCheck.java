package app.client.core.util;

import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;

import ws.cysano.im.ui.KexinApp;

/**
 * What the device is: rooted, an emulator, which apps it has.
 */
public class DeviceCheck {
    private static final DeviceCheck instance = new DeviceCheck();

    public static DeviceCheck getInstance() {
        return instance;
    }

    public boolean isRooted() {
        for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/" }) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isSimulator() {
        return String.valueOf(Build.FINGERPRINT).startsWith("generic")
                || String.valueOf(Build.MODEL).contains("Emulator")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu");
    }

    /** The packages of the list that are installed. */
    public static ArrayList<String> checkInstalledApps(String[] packages) {
        ArrayList<String> installed = new ArrayList<String>();
        PackageManager pm = KexinApp.getInstance().getPackageManager();
        for (String p : packages) {
            try {
                pm.getPackageInfo(p, 0);
                installed.add(p);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }
}
