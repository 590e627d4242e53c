/*
 * Click listener that calls the details activity's static triggerToggleSuspend on every click.
 * PhoneNumberFreeClickListener does exactly the same.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;

public class PhoneNumberDetailsClickListener implements View.OnClickListener {
    public final PrivatePhoneNumberDetailsActivity activity;

    public PhoneNumberDetailsClickListener(PrivatePhoneNumberDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PrivatePhoneNumberDetailsActivity.triggerToggleSuspend(activity);
    }
}
