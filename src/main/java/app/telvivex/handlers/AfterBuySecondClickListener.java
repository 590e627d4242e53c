/*
 * Sends a tap to the receiver's openMainActivityClearTop. The tapped view is not read, so one
 * instance can serve any number of views.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;

public class AfterBuySecondClickListener implements View.OnClickListener {
    public final InitPhoneNumberDataAfterBuyReceiver receiver;
    public AfterBuySecondClickListener(InitPhoneNumberDataAfterBuyReceiver receiver) {
        this.receiver = receiver;

    }

    @Override
    public void onClick(View v) {
        receiver.openMainActivityClearTop();
    }

}
