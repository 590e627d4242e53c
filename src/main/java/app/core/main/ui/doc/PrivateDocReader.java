package app.core.main.ui.doc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import ws.cysano.im.model.private_doc.PrivateDocData;

/** Reads the manifests of private documents. */
public class PrivateDocReader {
    /** The manifest of a private document: its title on the first line, its file on the second. */
    public static PrivateDocData read(File manifest) {
        try (BufferedReader reader = new BufferedReader(new FileReader(manifest))) {
            PrivateDocData data = new PrivateDocData();
            data.title = reader.readLine();
            data.path = reader.readLine();
            data.fileSize = data.path == null ? 0 : new File(data.path).length();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public static String formatSize(long bytes) {
        return bytes < 1024 ? bytes + " B" : bytes < 1048576 ? bytes / 1024 + " KB" : bytes / 1048576 + " MB";
    }
}
