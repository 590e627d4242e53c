package app.client.core.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateConfirmPhoneNumberActivity;

/**
 * Cancel on the dialog after a number is saved: the main screen opens on the tab of the flow the
 * dialog came from (0 default, 1 options, 2 return).
 */
public class ResultCancelListener implements View.OnClickListener {
    public final PrivateConfirmPhoneNumberActivity activity;
    public final int dialogType;

    public ResultCancelListener(PrivateConfirmPhoneNumberActivity activity, int dialogType) {
        this.activity = activity;
        this.dialogType = dialogType;
    }

    @Override
    public void onClick(View v) {
        if (dialogType == 0) {
            PrivateConfirmPhoneNumberActivity.callOpenDefaultTab(activity);
        } else if (dialogType == 1) {
            PrivateConfirmPhoneNumberActivity.callOpenOptionTab(activity);
        } else {
            PrivateConfirmPhoneNumberActivity.callOpenReturnTab(activity);
        }
    }
}
