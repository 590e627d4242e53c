/*
 * Runnable that starts the core service for the app lock when CallOverlayManager says the service
 * should start. The intent extras carry a fixed start reason, the locked package name and an
 * isCheck flag set to true.
 */
package applock.pwd;

import android.content.Intent;
import android.os.Bundle;

import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;

public class AppLockServiceStarter implements Runnable {
    public final AppLockPwdActivity activity;

    public AppLockServiceStarter(AppLockPwdActivity appLockPwdActivity) {
        this.activity = appLockPwdActivity;
    }

    @Override
    public void run() {
        if (CallOverlayManager.shouldStartService(this.activity)) {
            Intent intent = new Intent(this.activity, CMCoreService.class);
            Bundle b = new Bundle();
            b.putString("startReason", "startOnAppLock");
            // The package name comes from a static field on the activity, so it carries whatever
            // value that field holds at run time.
            b.putString("packageName", AppLockPwdActivity.packageName);
            b.putBoolean("isCheck", true);
            intent.putExtras(b);
            this.activity.startService(intent);
        }
    }
}
