/*
 * Background thread that deletes the stored file of each item in the failed-login list, then sends
 * message 0 to the list's handler. LoginFailedHandler answers that message by refreshing the
 * adapter.
 */
package app.login.listeners;

import java.io.File;

import app.model.login.LoginFailedItem;
import app.util.StringUtils;

import ws.cysano.im.ui.login_registe.LoginFailedListActivity;

public class LoginFailedDeleteThread extends Thread {
    public final LoginFailedListActivity activity;

    public LoginFailedDeleteThread(LoginFailedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (LoginFailedListActivity.getItems(activity) != null && LoginFailedListActivity.getItems(activity).size() > 0) {
            for (LoginFailedItem item : LoginFailedListActivity.getItems(activity)) {
                // Items that are null or have an empty path are skipped, and a path that does not
                // exist or is a directory is left alone. The result of delete is not checked.
                if (item != null && !StringUtils.isEmpty(item.filePath)) {
                    File file = new File(item.filePath);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
            }
            // The refresh message is sent only when the list had items, so an empty or null list
            // produces no refresh.
            LoginFailedListActivity.getHandler(activity).sendEmptyMessage(0);
        }
    }
}
