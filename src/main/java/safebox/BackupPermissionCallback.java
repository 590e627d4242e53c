package safebox;

import app.main.core.task.ContactCallbacks;

/** Once storage access is granted, the vault goes on to the backup. */
public class BackupPermissionCallback implements ContactCallbacks.TaskCallback {
    public final SafeboxFragment fragment;

    public BackupPermissionCallback(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        SafeboxFragment.runOnBackupMenuClick(fragment);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
