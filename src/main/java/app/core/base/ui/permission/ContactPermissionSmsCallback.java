package app.core.base.ui.permission;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.permission.PermissionContactInfoFromSmsActivity;

/** Once the contacts permission is granted, the guide records it and closes. */
public class ContactPermissionSmsCallback implements ContactCallbacks.TaskCallback {
    public final PermissionContactInfoFromSmsActivity activity;

    public ContactPermissionSmsCallback(PermissionContactInfoFromSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PermissionContactInfoFromSmsActivity.setPermissionGranted(activity, true);
        PermissionContactInfoFromSmsActivity.triggerPermissionRequest(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
