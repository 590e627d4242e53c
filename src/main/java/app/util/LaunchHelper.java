package app.util;

import android.Manifest;

import app.im.core.ui.dialog.AlertDialogBuilder;
import app.core.main.model.consent.ConsentManager;
import app.login.listeners.LauncherDialogListener;
import app.login.listeners.LauncherLogoutListener;
import app.main.core.task.ContactCallbacks;
import app.model.account.ConfirmDialog;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.login_registe.LauncherActivity;

/**
 * Starts the launch. The app keeps its data on storage: without storage access the user is told
 * why it is asked for, and may go on without it.
 */
public class LaunchHelper {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void launch(LauncherActivity activity) {
        // Terms to agree to again: agreeing signs the stored account out, then the launch goes on.
        if (ConsentManager.getInstance().consentRequired) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setOnConsentListener(new LauncherLogoutListener(activity, dialog));
            dialog.show();
            return;
        }
        if (!ContactCallbacks.needsPermission(activity, STORAGE[0]) && !ContactCallbacks.needsPermission(activity, STORAGE[1])) {
            LauncherActivity.goToNext(activity);
            return;
        }
        LauncherDialogListener listener = new LauncherDialogListener(activity);
        AlertDialogBuilder alert = new AlertDialogBuilder(activity);
        alert.setTitle(R.string.info);
        alert.setMessage(R.string.launcher_storage_message);
        alert.setCancelable(false);
        alert.setLeftButton(R.string.ok, v -> listener.onConfirm());
        alert.setRightButton(R.string.main_cancle, v -> listener.onCancel());
        alert.show();
    }
}
