package shared.app.core.util;

import java.io.File;

import app.model.cloud.StorageConfig;
import app.util.Logger;

/**
 * Creates the log folder.
 */
public class LogInitializer {

    public LogInitializer() {
        File dir = new File(String.valueOf(StorageConfig.logDir));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.log("LogInitializer", "log folder not made: " + StorageConfig.logDir);
        }
    }
}
