package core.app.lib.ui.others;

import android.view.View;

import ws.cysano.im.ui.others.PasswordActivity;

/** The change-password confirmation's cancel: the typed passwords are cleared. */
public class CancelListener implements View.OnClickListener {
    private final PasswordActivity activity;

    public CancelListener(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PasswordActivity.runClearInputs(this.activity);
    }
}
