/*
 * Click handler that sends the user on to the main screen with the chosen number. It does this by
 * calling the confirm-number activity's goToMainWithNumber for the activity it was built with.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

public class ConfirmPhoneNumberButtonListener implements View.OnClickListener {

    public final PrivateConfirmPhoneNumberActivity activity;

    public ConfirmPhoneNumberButtonListener(PrivateConfirmPhoneNumberActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        PrivateConfirmPhoneNumberActivity.goToMainWithNumber(activity);
    }

}
