/*
 * Click listener that calls the details activity's static triggerToggleSuspend on every click,
 * exactly as PhoneNumberDetailsClickListener does.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;

public class PhoneNumberFreeClickListener implements View.OnClickListener {
    public final PrivatePhoneNumberDetailsActivity activity;

    public PhoneNumberFreeClickListener(PrivatePhoneNumberDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PrivatePhoneNumberDetailsActivity.triggerToggleSuspend(activity);
    }
}
