package applock.pwd;

import android.content.pm.PackageManager;

import ws.cysano.im.ui.applockmanager.AppLockPwdActivity;

/** Loads the locked app's name off the main thread, then shows it and reveals the unlock input. */
public class AppLockLoadThread extends Thread {
    public final AppLockPwdHandler handler;

    public AppLockLoadThread(AppLockPwdHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        final AppLockPwdActivity activity = handler.activity;
        CharSequence name = AppLockPwdActivity.packageName;
        try {
            PackageManager pm = activity.getPackageManager();
            name = pm.getApplicationLabel(pm.getApplicationInfo(AppLockPwdActivity.packageName, 0));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // an app no longer installed keeps its package name
        }
        final CharSequence appName = name;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppLockPwdActivity.getProgressDialog(activity) != null) {
                    AppLockPwdActivity.getProgressDialog(activity).dismiss();
                }
                activity.appNameView.setText(appName);
                handler.sendEmptyMessage(2);
            }
        });
    }
}
