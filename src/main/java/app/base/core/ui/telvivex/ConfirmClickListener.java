package app.base.core.ui.telvivex;

import android.content.DialogInterface;

import ws.cysano.im.ui.telvivex.PrivateRenewDetailActivity;

/**
 * Confirms the renewal screen's dialog: the plan is renewed.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final PrivateRenewDetailActivity activity;

    public ConfirmClickListener(PrivateRenewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.renewPackage();
    }
}
