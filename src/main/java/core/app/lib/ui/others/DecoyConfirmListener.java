package core.app.lib.ui.others;

import android.view.View;

import ws.cysano.im.ui.others.NewPasswordActivity;

/** The decoy password made: the account logs out, so that either password may sign in. */
public class DecoyConfirmListener implements View.OnClickListener {
    private final NewPasswordActivity activity;

    public DecoyConfirmListener(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewPasswordActivity.runLogout(activity);
    }
}
