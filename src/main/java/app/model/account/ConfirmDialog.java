package app.model.account;

import android.app.AlertDialog;
import android.content.Context;

import ws.cysano.cmn.R;

/** Asks the user to agree to the app's terms; agreeing calls the listener. */
public class ConfirmDialog {
    public interface ConfirmListener {
        void onConfirm();
    }

    private final AlertDialog dialog;
    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_agree, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> listener.onConfirm()));
    }

    public void setOnConsentListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
