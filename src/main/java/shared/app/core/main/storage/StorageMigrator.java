package shared.app.core.main.storage;

import java.io.File;

import app.model.cloud.StorageConfig;
import app.util.Logger;
import ws.cysano.im.ui.KexinApp;

/**
 * Moves the files of the legacy shared-storage folder into the app root once the app runs in the
 * new storage mode. Files that already stand in the new root are left in place.
 */
public class StorageMigrator {

    public static void migrate(KexinApp app) {
        File legacy = new File(StorageConfig.legacyRoot());
        File root = new File(StorageConfig.appRoot);
        if (!app.storageNewMode || !legacy.isDirectory() || legacy.equals(root)) {
            return;
        }
        File[] children = legacy.listFiles();
        if (children == null) {
            return;
        }
        root.mkdirs();
        for (File child : children) {
            File target = new File(root, child.getName());
            if (!target.exists() && !child.renameTo(target)) {
                Logger.log("StorageMigrator", "not moved: " + child);
            }
        }
    }
}
