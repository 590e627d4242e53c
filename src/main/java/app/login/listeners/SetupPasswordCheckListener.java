/*
 * When the task reports back, asks the activity to check permissions for the given values. It
 * passes along a callback that saves the super password once the user continues.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordCheckListener implements ContactCallbacks.TaskCallback {
    public final SetupPasswordActivity activity;
    public final String [] values;

    public SetupPasswordCheckListener(SetupPasswordActivity activity, String [] values){
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean b) {

        // Neither the result nor the flag is read, so every outcome leads to the same permission
        // check.
        activity.checkAndRequestPermission(values, new SetupPasswordCallbackListener(this));
    }

    /**
     * Storage granted: the password is saved as on a refusal.
     */
    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        onResult(result, true);
    }
}
