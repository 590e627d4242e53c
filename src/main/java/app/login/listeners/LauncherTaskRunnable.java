/*
 * Decides where the launcher goes once this runnable runs, and only when the activity is the root
 * of its task. If both environment checks report other installed copies, it opens WelcomeActivity
 * with action code 65292 and closes the launcher. Otherwise it hands control to LaunchHelper.
 */
package app.login.listeners;

import android.content.Intent;

import app.ui.guide.IntentKeys;
import app.main.core.util.AppEnvironment;
import app.util.LaunchHelper;
import app.util.Logger;

import ws.cysano.im.ui.login_registe.LauncherActivity;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

public class LauncherTaskRunnable implements Runnable {

    public final LauncherActivity activity;

    public LauncherTaskRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Nothing happens when the launcher sits above other activities in its task.
        if (activity.isTaskRoot()) {
            if (AppEnvironment.hasInstalledApp(activity) && AppEnvironment.hasOtherApp(activity)) {
                Intent go = new Intent(activity, WelcomeActivity.class);
                go.putExtra(IntentKeys.EXTRA_ACTION_CODE, 65292);
                Logger.log("LauncherActivity", "You have install multiple chatvault app");
                activity.startActivity(go);
                activity.finish();
                // This return stops LaunchHelper.launch from also running after the welcome screen
                // has been opened.
                return;
            }
            LaunchHelper.launch(activity);
        }
    }
}
