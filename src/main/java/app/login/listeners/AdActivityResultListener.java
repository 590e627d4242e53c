/*
 * Task callback that moves AdActivity on to the welcome screen once the task reports back. The
 * one-argument result always does so; the two-argument form does so only when its flag is false.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.login_registe.AdActivity;

public class AdActivityResultListener implements ContactCallbacks.TaskCallback {

    public final AdActivity activity;

    public AdActivityResultListener(AdActivity activity){
        this.activity = activity;
    }
    @Override
    public void onResult(ContactCallbacks.CallResult result) {

        AdActivity.startWelcome(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean b) {
        if (!b) {
            AdActivity.startWelcome(activity);
        }
    }
}
