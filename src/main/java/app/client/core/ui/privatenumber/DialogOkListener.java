package app.client.core.ui.privatenumber;

import android.view.View;

import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;

/**
 * OK on the search tip: the code field takes the focus again.
 */
public class DialogOkListener implements View.OnClickListener {
    public final PrivateSelectPhoneNumberActivity activity;

    public DialogOkListener(PrivateSelectPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivateSelectPhoneNumberActivity.callScheduleDelayedTask(activity);
    }
}
