package app.client.core.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

/**
 * Reselect on the lock failure alert: back to the list to pick another number.
 */
public class LockFailReselectListener implements View.OnClickListener {
    public final PrivateConfirmPhoneNumberActivity activity;

    public LockFailReselectListener(PrivateConfirmPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
