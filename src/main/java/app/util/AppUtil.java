package app.util;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.model.AppSession;
import app.model.cloud.StorageConfig;
import app.telvivex.db.PreferenceHelper;
import core.app.lib.db.UserDb;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AppVersion;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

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

    public static boolean vaultMode = false;

    /** The folder of the local database's backups. */
    public static File backupDir() {
        return new File(StorageConfig.appRoot, "backup");
    }

    /** The newest backup's name ("yyyy-MM-dd HH-mm-ss.db"), or null when there is none. */
    public static String getLatestFile() {
        String[] names = backupDir().list();
        String latest = null;
        if (names != null) {
            for (String name : names) {
                if (latest == null || name.compareTo(latest) > 0) {
                    latest = name;
                }
            }
        }
        return latest;
    }

    /** Sets up the app's folders when the application has not. */
    public static void initStorage(Context context) {
        if (StorageConfig.appRoot == null) {
            StorageConfig.setupDefault(true);
        }
        new File(StorageConfig.appRoot).mkdirs();
    }

    /** The client library is built for ARM and x86 processors. */
    public static boolean checkDeviceSupported(Context context) {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /** 1: storage usable, 2: no storage, 3: less than minMb megabytes free. */
    public static int checkStorage(int minMb, Context context) {
        File root = new File(StorageConfig.appRoot);
        if (!root.isDirectory() && !root.mkdirs()) {
            return 2;
        }
        return root.getUsableSpace() < minMb * 1024L * 1024L ? 3 : 1;
    }

    /** Screens narrower than 240 pixels can't show the keypads. */
    public static boolean isDisplayOk(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels >= 240;
    }

    public static void setVaultMode(boolean vault) {
        vaultMode = vault;
    }

    /** Set to fetch the server secretary's messages once the client has connected. */
    public static boolean fetchOnConnect;

    public static void setFetchOnConnect(boolean fetch) {
        fetchOnConnect = fetch;
    }

    /** Connects the client to the best server, then fetches the secretary's messages when asked to. */
    public static void connect() {
        IClientInstance client = Jucore.getInstance().getClientInstance();
        PingRespond ping = client.Ping(10000);
        if (ping.errorCode == 0) {
            client.Connect(ping.bestServerPing, ping.nPort);
            if (fetchOnConnect) {
                fetchOnConnect = false;
                Jucore.getInstance().getMessageInstance().GetWebOfflineMessage(0L, 0, true);
            }
        }
    }

    /** A new account is about to be set up. */
    public static void prepareSetup() {
        AppSession.getInstance().registerMode = true;
    }

    public static boolean isNetworkGood(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the network is up; when not and asked to, the user is told. */
    public static boolean checkCompat(Context context, boolean tell) {
        boolean good = isNetworkGood(context);
        if (!good && tell) {
            showToast(context, R.string.net_error, Toast.LENGTH_SHORT);
        }
        return good;
    }

    public static void showNetworkPoorAlert(Context context) {
        AlertDialogBuilder alert = new AlertDialogBuilder(context);
        alert.setTitle(R.string.net_error_title);
        alert.setMessage(R.string.network_poor);
        alert.setPositiveButton(R.string.ok, null);
        alert.show();
    }

    public static void showToast(Context context, int textId, int duration) {
        Toast.makeText(context, textId, duration).show();
    }

    /** The app is set up and running. */
    public static void initState() {
        AppSession.getInstance().setRunning(true);
    }

    /** The most characters the field takes (its length filter), or no limit. */
    public static int getMaxInputLength(EditText editText) {
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return Integer.MAX_VALUE;
    }

    /** There are no settings to prepare before the first screen: each keeps its built-in default. */
    public static void initDefaults() {
    }

    /**
     * Copies the backup beside the local database and, once the copy is whole, renames it over the
     * database, then starts the welcome screen afresh; when the copy or the rename fails, the copy
     * is deleted, the database is left as it was and the import-failed alert is shown.
     */
    public static void showRestoreDialog(WelcomeActivity activity, String backupName) {
        File target = activity.getDatabasePath(UserDb.NAME);
        target.getParentFile().mkdirs();
        File copy = new File(target.getPath() + ".restore");
        try {
            try (FileInputStream in = new FileInputStream(new File(backupDir(), backupName));
                 FileOutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!copy.renameTo(target)) {
                throw new IOException("not renamed to " + target);
            }
        } catch (IOException e) {
            Logger.error("AppUtil", "restore failed: " + e);
            copy.delete();
            activity.showErrorDialog(5);
            return;
        }
        activity.restartActivity();
    }

    /** Where the upgrade information of the app's packages is found: a setting. */
    public static String getUpgradeInfoUrl() {
        return KexinApp.getInstance().getString(R.string.url_upgrade_info);
    }

    /** The text at the address (an HTTP GET, read as UTF-8). */
    public static String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The folder that downloaded packages of the app go to. */
    public static String getApkDir() {
        return StorageConfig.appRoot + "apk" + File.separator;
    }

    /** The bytes free where the app keeps its files. */
    public static long getAvailableSpace(Context context) {
        return new File(StorageConfig.appRoot).getUsableSpace();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Copies one of the app's databases into the export folder under the name given. */
    public static void saveDatabaseCopy(Context context, String fileName, String dbName) {
        File source = context.getDatabasePath(dbName);
        if (!source.exists()) {
            return;
        }
        copyToExport(source, fileName);
    }

    private static void copyToExport(File source, String fileName) {
        new File(StorageConfig.exportDir).mkdirs();
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(new File(StorageConfig.exportDir, fileName))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.error("AppUtil", "copy of " + source + " failed: " + e);
        }
    }

    /** The local database, exported for a look at it. */
    public static void exportDatabase(Context context) {
        saveDatabaseCopy(context, "MyExport.db", UserDb.NAME);
    }

    /** The cloud message database, exported beside the local one. */
    public static void exportCloudDatabase(Context context, boolean withMessages) {
        saveDatabaseCopy(context, withMessages ? "MyCloudExport.db" : "MyExport.db", "MSGCloud.db");
    }

    /** The settings file, copied into the export folder. */
    public static void backupSettings(Context context) {
        copyToExport(new File(context.getApplicationInfo().dataDir, "shared_prefs/" + PreferenceHelper.FILE + ".xml"),
                SETTINGS_COPY);
    }

    public static final String SETTINGS_COPY = "settings.xml";

    /** Removes the settings copy from the export folder. */
    public static void cleanupExport() {
        new File(StorageConfig.exportDir, SETTINGS_COPY).delete();
    }

    /** Removes a database copy from the export folder. */
    public static void deleteInternalFile(String fileName) {
        new File(StorageConfig.exportDir, fileName).delete();
    }

    /** The local accounts changed: the system's backup of the app's data is asked to run again. */
    public static void refresh(Context context) {
        new BackupManager(context).dataChanged();
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context).versionName;
    }

    /** The platform code a product receipt request carries for this Android client: the code asked for. */
    public static int getPlatformCode(int code) {
        return code;
    }

    public static boolean isChineseLocale(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Whether the storage has room for a file to send or receive; tells the user when not. */
    public static boolean checkStorage(Context context, boolean tell) {
        return checkStorageSpace(context, tell, 10);
    }

    public static boolean checkStorageSpace(Context context, boolean tell, int minMb) {
        boolean enough = context.getFilesDir().getUsableSpace() >= minMb * 1024L * 1024L;
        if (!enough && tell) {
            android.widget.Toast.makeText(context, ws.cysano.cmn.R.string.chat_storage_full, android.widget.Toast.LENGTH_SHORT).show();
        }
        return enough;
    }

    /** Whether the location service is on. */
    public static boolean checkLocationService(Context context) {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }

    public static void openLocationSettings(Context context) {
        context.startActivity(new android.content.Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /** A number written as text; 0 when it is none. */
    public static long toNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Tells the user that the friends are being brought up to date. */
    public static void showSyncTip(Context context, boolean show) {
        if (show) {
            showToast(context, R.string.friends_sync_tip, Toast.LENGTH_SHORT);
        }
    }
}
