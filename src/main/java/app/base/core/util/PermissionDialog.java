package app.base.core.util;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import ws.cysano.cmn.R;

/**
 * Tells the user which permissions the app needs, then asks for them and lets the caller go on.
 */
public class PermissionDialog {
    public final Activity activity;
    public final List<String> permissions;
    public final Callback callback;

    public interface Callback {
        void onContinue();
    }

    public PermissionDialog(Activity activity, List<String> permissions, Callback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.permission_needed, String.join("\n", permissions)))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    activity.requestPermissions(permissions.toArray(new String[0]), 0);
                    callback.onContinue();
                })
                .show();
    }
}
