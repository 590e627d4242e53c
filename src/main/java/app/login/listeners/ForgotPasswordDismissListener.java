/*
 * Click handler for a dialog's button that closes the AlertDialogBuilder passed in at
 * construction; the activity it holds plays no part in the click.
 */
package app.login.listeners;

import android.view.View;

import app.im.core.ui.dialog.AlertDialogBuilder;

import ws.cysano.im.ui.login_registe.ForgotMainPasswordStep2Activity;

public class ForgotPasswordDismissListener implements View.OnClickListener {

    public final ForgotMainPasswordStep2Activity activity;
    public final AlertDialogBuilder dialog;

    public ForgotPasswordDismissListener(ForgotMainPasswordStep2Activity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
