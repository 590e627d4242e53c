/*
 * Runnable that closes the LauncherActivity it was given whenever it is run, on whichever thread
 * runs it.
 */
package app.login.listeners;

import ws.cysano.im.ui.login_registe.LauncherActivity;

public class LauncherFinishRunnable implements Runnable {

    public final LauncherActivity activity;

    public LauncherFinishRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
