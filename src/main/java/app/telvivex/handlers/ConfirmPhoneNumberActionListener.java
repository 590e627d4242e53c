/*
 * Click handler that opens the phone loading dialog of the confirm-number activity it was built
 * with. The clicked view is not read, so any view can share one instance.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

public class ConfirmPhoneNumberActionListener implements View.OnClickListener {

    public final PrivateConfirmPhoneNumberActivity activity;

    public ConfirmPhoneNumberActionListener(PrivateConfirmPhoneNumberActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        PrivateConfirmPhoneNumberActivity.showPhoneLoadingDialog(activity);
    }

}
