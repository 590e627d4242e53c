/*
 * Runs on a PrivateRenewDetailActivity and refreshes its package views when the locale is Chinese
 * and the package "com.alipay.android.app" is not installed. A pending shouldRefresh flag uses up
 * one run instead: the flag is cleared and nothing else happens.
 */
package app.telvivex.handlers;

import android.content.pm.PackageInfo;

import java.util.List;

import ws.cysano.im.ui.telvivex.PrivateRenewDetailActivity;
import app.util.AppUtil;

public class AlipayInstallCheckTask implements Runnable {
    public final PrivateRenewDetailActivity activity;

    public AlipayInstallCheckTask(PrivateRenewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The flag lasts for one run only, so the next run goes on to the checks.
        if (activity.shouldRefresh) {
            activity.shouldRefresh = false;
            return;
        }

        if (!AppUtil.isChineseLocale(activity)) {
            return;
        }

        boolean hasInstalled = false;
        // Flag 0 requests no optional package details, since only package names are compared.
        List<PackageInfo> packageInfos = activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.applicationInfo.packageName.equals("com.alipay.android.app")) {
                hasInstalled = true;
            }
        }

        if (hasInstalled) {
            return;
        }
        activity.refreshPackageViews();
    }
}
