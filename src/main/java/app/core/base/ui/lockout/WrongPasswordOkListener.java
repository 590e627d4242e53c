package app.core.base.ui.lockout;

import android.content.DialogInterface;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * After the wrong-password warning, the password field takes the next try.
 */
public class WrongPasswordOkListener implements DialogInterface.OnClickListener {
    public final LockoutActivity activity;

    public WrongPasswordOkListener(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LockoutActivity.getPasswordEdit(activity).requestFocus();
    }
}
