/*
 * Click listener that passes every click to the held receiver's openMainActivity; the clicked view
 * is ignored, so one instance can serve several views.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;

public class InitDataReceiverClickListener implements View.OnClickListener {
    public final InitPhoneNumberDataAfterBuyReceiver receiver;

    public InitDataReceiverClickListener(InitPhoneNumberDataAfterBuyReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(View v) {
        receiver.openMainActivity();
    }
}
