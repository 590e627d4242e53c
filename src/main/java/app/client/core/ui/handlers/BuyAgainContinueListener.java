package app.client.core.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

/**
 * Continue on the alert after a cancelled trial purchase: the purchase starts again.
 */
public class BuyAgainContinueListener implements View.OnClickListener {
    public final PrivateConfirmPhoneNumberActivity activity;

    public BuyAgainContinueListener(PrivateConfirmPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivateConfirmPhoneNumberActivity.startTrialPurchaseOf(activity);
    }
}
