package app.client.core.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

/**
 * Cancel on the alert after a cancelled trial purchase: the confirm screen closes.
 */
public class BuyAgainCancelListener implements View.OnClickListener {
    public final PrivateConfirmPhoneNumberActivity activity;

    public BuyAgainCancelListener(PrivateConfirmPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
