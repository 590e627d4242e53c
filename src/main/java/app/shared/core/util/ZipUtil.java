package app.shared.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.util.Logger;

public class ZipUtil {

    /** Zips the files of the folder (not the target itself) into the target file. */
    public static void zip(String sourcePath, File target) {
        File[] files = new File(sourcePath).listFiles();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile() && !file.equals(target)) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            Logger.error("ZipUtil", "zip failed: " + e);
        }
    }
}
