/*
 * Confirm handler for the launcher's logout dialog. It closes the dialog, asks the app to
 * initialise analytics, marks the logout helper as logged out, and then asks LauncherActivity to
 * log out, in that order.
 */
package app.login.listeners;

import ws.cysano.im.ui.KexinApp;
import ws.cysano.im.ui.login_registe.LauncherActivity;

import app.model.account.ConfirmDialog;
import app.model.account.LogoutHelper;

public class LauncherLogoutListener implements ConfirmDialog.ConfirmListener {

    public final LauncherActivity activity;
    public final ConfirmDialog dialog;

    public LauncherLogoutListener(LauncherActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        KexinApp.getInstance().initAnalytics();
        LogoutHelper.getInstance().setLogout(true);
        LauncherActivity.logout(activity);
    }
}
