/*
 * Task callback whose two result methods both ignore their arguments and do nothing, so a task
 * given it finishes with no effect on the screen.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.login_registe.SetupPasswordActivity;

public class SetupPasswordResultListener implements ContactCallbacks.TaskCallback {

    public final SetupPasswordActivity activity;

    public SetupPasswordResultListener(SetupPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {

    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean b) {

    }
}
