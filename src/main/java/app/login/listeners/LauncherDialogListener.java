/*
 * Links the launcher's dialog to LauncherActivity. Confirm continues the launch with true, and
 * cancel skips ahead to the next step.
 */
package app.login.listeners;

import app.main.core.task.ContactCallbacks;

import ws.cysano.im.ui.login_registe.LauncherActivity;

public class LauncherDialogListener implements ContactCallbacks.DialogCallback {
    public final LauncherActivity activity;

    public LauncherDialogListener(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        LauncherActivity.continueLaunch(activity, true);
    }

    @Override
    public void onCancel() {
        LauncherActivity.goToNext(activity);
    }
}
