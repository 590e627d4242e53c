/*
 * Click listener that dismisses the dialog it was built with. The stored activity is not used by
 * the click, and PhoneNumberDialogCancelListener behaves the same way.
 */
package app.telvivex.handlers;

import android.view.View;

import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.im.ui.telvivex.PrivatePhoneNumberDetailsActivity;

public class PhoneNumberDialogDismissListener implements View.OnClickListener {
    public final PrivatePhoneNumberDetailsActivity activity;
    public final AlertDialogBuilder dialog;

    public PhoneNumberDialogDismissListener(PrivatePhoneNumberDetailsActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
