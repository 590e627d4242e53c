package core.app.lib.ui.others;

import android.view.View;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.im.ui.others.NewPasswordActivity;

/** The decoy password made, no logout now: the notice closes and so does the screen. */
public class DecoyCancelListener implements View.OnClickListener {
    private final NewPasswordActivity activity;
    private final AlertDialogBuilder dialog;

    public DecoyCancelListener(NewPasswordActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
