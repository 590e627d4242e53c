/*
 * Contact task callback for the receive-call screen. When the single-argument result arrives, it
 * reports the phone number it was built with as confirmed.
 */
package app.telvivex.handlers;

import app.main.core.task.ContactCallbacks;
import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class ReceiveCallTaskCallback implements ContactCallbacks.TaskCallback {

    public final PrivateReceiveCallActivity activity;
    public final String phoneNumber;

    public ReceiveCallTaskCallback(PrivateReceiveCallActivity act, String phone) {
        activity = act;
        phoneNumber = phone;
    }

    /**
     * The variant that takes a status does nothing; only the single-argument onResult confirms the
     * number.
     */
    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean status) {

    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        PrivateReceiveCallActivity.onPhoneNumberConfirmed(activity, phoneNumber);
    }

}
