package core.app.lib.ui.others;

import android.view.View;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.im.ui.others.NewPasswordActivity;

/** A decoy password that another account already uses: the notice closes and the fields clear. */
public class InvalidPasswordListener implements View.OnClickListener {
    private final NewPasswordActivity activity;
    private final AlertDialogBuilder dialog;

    public InvalidPasswordListener(NewPasswordActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.passwordInput.setText("");
        activity.confirmInput.setText("");
    }
}
