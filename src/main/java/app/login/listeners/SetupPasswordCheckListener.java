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

        activity.checkAndRequestPermission(values, new SetupPasswordCallbackListener(this));
    }

    /**
     * Errors are dropped, so neither a permission request nor a save happens.
     */
    @Override
    public void onResult(ContactCallbacks.CallResult result) {

    }
}
