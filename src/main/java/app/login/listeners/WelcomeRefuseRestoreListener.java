/*
 * Runs when the user declines to restore the database from a backup. It logs the refusal with the
 * backup file path, then calls WelcomeActivity.callExitApp.
 */
package app.login.listeners;

import android.view.View;

import app.util.Logger;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

public class WelcomeRefuseRestoreListener implements View.OnClickListener {
    public final WelcomeActivity activity;

    public WelcomeRefuseRestoreListener(WelcomeActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Logger.log(WelcomeActivity.getTag(), "DIALOG_MIGRATE_DATA_UNCOMPLETED user refuse DB Restore "+ WelcomeActivity.getBackupFilePath(activity));
        WelcomeActivity.callExitApp(activity);
    }
}
