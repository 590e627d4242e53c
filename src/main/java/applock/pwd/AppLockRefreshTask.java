/*
 * Timer task that sends message 2 to the lock activity's handler each time it fires. This is the
 * same reveal request that a corner double tap makes.
 */
package applock.pwd;

import java.util.TimerTask;

import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;

public class AppLockRefreshTask extends TimerTask {
    public final AppLockPwdActivity activity;

    public AppLockRefreshTask(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    @Override
    public void run() {
        AppLockPwdActivity.getHandler(this.activity).sendEmptyMessage(2);
    }
}
