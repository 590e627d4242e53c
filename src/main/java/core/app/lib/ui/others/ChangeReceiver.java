package core.app.lib.ui.others;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.ui.others.PasswordActivity;

/**
 * The server's answer to rewriting the recovery password after a password change: on success the
 * new password hash is kept encrypted and the new password applied; otherwise the network error
 * shows.
 */
public class ChangeReceiver extends BroadcastReceiver {
    private final PasswordActivity activity;

    public ChangeReceiver(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("errCode", -1) == 0) {
            PasswordActivity.runSaveEncryptedPassword(this.activity);
            PasswordActivity.runApplyNewPassword(this.activity);
        } else {
            PasswordActivity.runShowNetErrorDialog(this.activity);
        }
    }
}
