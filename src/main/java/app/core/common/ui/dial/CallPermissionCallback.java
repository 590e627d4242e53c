package app.core.common.ui.dial;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.telvivex.PrivateDialActivity;

/**
 * Places the deferred call once the permissions it asked for are granted.
 */
public class CallPermissionCallback implements ContactCallbacks.TaskCallback {
    public final PrivateDialActivity activity;
    public final String phoneNumber;

    public CallPermissionCallback(PrivateDialActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PrivateDialActivity.accessPlaceCall(activity, phoneNumber);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
