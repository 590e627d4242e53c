package app.core.base.ui.lockout;

import android.view.View;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * After the wrong-password warning, the password field takes the next try.
 */
public class WrongPasswordOkListener implements View.OnClickListener {
    public final LockoutActivity activity;

    public WrongPasswordOkListener(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LockoutActivity.getPasswordEdit(activity).requestFocus();
    }
}
