package safebox;

import app.main.core.task.ContactCallbacks;

/** Once storage access is granted, the vault goes on to the password manager. */
public class PasswordPermissionCallback implements ContactCallbacks.TaskCallback {
    public final SafeboxFragment fragment;

    public PasswordPermissionCallback(SafeboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        SafeboxFragment.runOpenPasswordList(fragment);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
