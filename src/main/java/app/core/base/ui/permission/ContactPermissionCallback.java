package app.core.base.ui.permission;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.permission.PermissionContactInfoActivity;

/** Once the contacts permission is granted, the guide goes on to the import screen. */
public class ContactPermissionCallback implements ContactCallbacks.TaskCallback {
    public final PermissionContactInfoActivity activity;

    public ContactPermissionCallback(PermissionContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PermissionContactInfoActivity.triggerPermissionRequest(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
