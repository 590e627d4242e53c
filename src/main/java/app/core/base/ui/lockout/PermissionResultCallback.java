package app.core.base.ui.lockout;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Once the camera and location permissions are answered, goes on with the wrong try.
 */
public class PermissionResultCallback implements ContactCallbacks.TaskCallback {
    public final LockoutActivity activity;

    public PermissionResultCallback(LockoutActivity activity) {
        this.activity = activity;
    }

    /** Granted. */
    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        LockoutActivity.setPermissionRequested(activity, true);
        LockoutActivity.triggerWrongPassword(activity);
    }

    /** Refused: the wrong try goes on all the same. */
    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean granted) {
        onResult(result);
    }
}
