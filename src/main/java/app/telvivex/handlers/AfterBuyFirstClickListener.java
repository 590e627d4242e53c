package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;

/**
 * Hands the tap to the receiver's callOpenTelviVex. The clicked view is not used.
 */
public class AfterBuyFirstClickListener implements View.OnClickListener {
    public final InitPhoneNumberDataAfterBuyReceiver receiver;
    public AfterBuyFirstClickListener(InitPhoneNumberDataAfterBuyReceiver receiver) {
        this.receiver = receiver;

    }

    @Override
    public void onClick(View v) {
        receiver.openMainActivityWithNumber();
    }

}
