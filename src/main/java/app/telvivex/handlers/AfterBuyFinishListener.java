/*
 * Closes the activity held by the given receiver when the attached view is tapped. The tapped view
 * itself is never read.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.privatenumber.InitPhoneNumberDataAfterBuyReceiver;

public class AfterBuyFinishListener implements View.OnClickListener {
    public final InitPhoneNumberDataAfterBuyReceiver receiver;
    public AfterBuyFinishListener(InitPhoneNumberDataAfterBuyReceiver receiver) {
        this.receiver = receiver;

    }

    @Override
    public void onClick(View v) {
        receiver.activity.finish();
    }

}
