package app.core.main.data;

import core.app.lib.db.UserDb;
import ws.cysano.im.ui.KexinApp;

/** Closes the local database, e.g. before its file is replaced by a backup. */
public class DbCloser {
    public static final DbCloser instance = new DbCloser();

    public void close() {
        UserDb.open(KexinApp.getInstance()).close();
    }
}
