/*
 * Message handler for the phone number details activity. handleMessage only defers to the base
 * Handler, whose default does nothing, so messages posted here cause no action and the activity
 * field goes unread.
 */
package app.telvivex.handlers;

import android.os.Handler;
import android.os.Message;

import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;

public class PhoneNumberDetailsHandler extends Handler {
    public final PrivatePhoneNumberDetailsActivity activity;

    public PhoneNumberDetailsHandler(PrivatePhoneNumberDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
    }
}
