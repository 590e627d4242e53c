package shared.app.core.report;

import java.io.File;
import java.util.Arrays;

import app.model.cloud.StorageConfig;

/**
 * The daily log files: a reset keeps the newest seven.
 */
public class LogFiles {
    public static final int KEEP = 7;

    public static void reset() {
        File[] files = new File(StorageConfig.logDir).listFiles();
        if (files == null || files.length <= KEEP) {
            return;
        }
        Arrays.sort(files);
        for (int i = 0; i < files.length - KEEP; i++) {
            files[i].delete();
        }
    }
}
