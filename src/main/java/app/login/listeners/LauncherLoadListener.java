/*
 * Task callback for the launcher's loading step. The single-argument result always moves on to the
 * next step. The two-argument result moves on only when success is false.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;

import ws.cysano.im.ui.login_registe.LauncherActivity;

public class LauncherLoadListener implements ContactCallbacks.TaskCallback {
    public final LauncherActivity activity;

    public LauncherLoadListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        LauncherActivity.goToNext(activity);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean success) {
        if (!success) {
            LauncherActivity.goToNext(activity);
        }
    }
}
