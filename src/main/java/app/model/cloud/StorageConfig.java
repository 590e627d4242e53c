package app.model.cloud;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import ws.cysano.im.ui.KexinApp;

/**
 * Where the app keeps its files. The new mode uses the app's own storage; the legacy mode the
 * shared storage's "cysano" folder. Each path ends with a separator.
 */
public class StorageConfig {
    public static final String LEGACY_FOLDER = "cysano";
    public static String appRoot;
    public static String logDir;
    /** Where copies of the app's data are put together for a feedback or an export. */
    public static String exportDir;
    /** Where the client library keeps its data. */
    public static String clientDataPath;
    /** The vault's files: photos, videos with their thumbnails, notes, documents, recordings; the database copies. */
    public static String vaultDir;
    public static String photoDir;
    public static String videoDir;
    public static String videoThumbDir;
    public static String noteDir;
    public static String documentDir;
    public static String recordDir;
    public static String dbDir;
    /** The files a conversation makes on the way to sending them. */
    public static String tempPath;
    /** The pictures of the locations sent. */
    public static String mapFileDir;

    public static void setupDefault(boolean newMode) {
        setRoot(newMode ? ownRoot() : legacyRoot());
    }

    public static void setupLegacy() {
        setRoot(legacyRoot());
    }

    /** Debug builds keep their files beside the release ones, in a "debug" folder. */
    public static void setupDebug(boolean newMode) {
        setRoot((newMode ? ownRoot() : legacyRoot()) + "debug" + File.separator);
    }

    public static String legacyRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + LEGACY_FOLDER + File.separator;
    }

    private static String ownRoot() {
        Context context = KexinApp.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private static void setRoot(String root) {
        appRoot = root;
        logDir = root + "log" + File.separator;
        exportDir = root + "export" + File.separator;
        clientDataPath = root + "data" + File.separator;
        dbDir = root + "db" + File.separator;
        vaultDir = root + "vault" + File.separator;
        photoDir = vaultDir + "photo" + File.separator;
        videoDir = vaultDir + "video" + File.separator;
        videoThumbDir = videoDir + "thumb" + File.separator;
        noteDir = vaultDir + "note" + File.separator;
        documentDir = vaultDir + "document" + File.separator;
        recordDir = vaultDir + "record" + File.separator;
        tempPath = root + "temp" + File.separator;
        mapFileDir = root + "map" + File.separator;
    }
}
