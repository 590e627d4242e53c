package client.app.core.util;

import java.io.File;

/** Files. */
public class FileUtil {
    /** Deletes the file, or the folder with what it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
