package app.ui.handlers;

import app.main.core.task.ContactCallbacks;

/** Storage access granted: the backup starts again. */
public class BackupPermissionCallback implements ContactCallbacks.TaskCallback {
    private final MoreFragment fragment;

    public BackupPermissionCallback(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        fragment.startBackup();
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
