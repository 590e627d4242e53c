package core.app.lib.ui.others;

import android.view.View;

import ws.cysano.im.ui.others.PasswordActivity;

/** The change-password confirmation's OK: the new password replaces the old one. */
public class ApplyPasswordListener implements View.OnClickListener {
    private final PasswordActivity activity;

    public ApplyPasswordListener(PasswordActivity activity, String newPassword, String oldPassword) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasswordActivity.runApplyNewPassword(this.activity);
    }
}
