package app.model.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import ws.cysano.cmn.R;

/**
 * A dialog that asks the user to confirm, not cancelled by back. By default it asks the user to
 * agree to the app's terms, and agreeing calls the consent listener; a screen may give it its own
 * title, message and up to three buttons, each closing it and then telling its listener.
 */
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
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> listener.onConfirm());
            }
        });
    }

    public void setOnConsentListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitle(int titleId) {
        dialog.setTitle(titleId);
    }

    public void setTitleText(String title) {
        dialog.setTitle(title);
    }

    public void setMessageRes(int messageId) {
        dialog.setMessage(dialog.getContext().getString(messageId));
    }

    public void setMessageText(CharSequence message) {
        dialog.setMessage(message);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, textId, listener);
    }

    public void setNeutralButton(int textId, View.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, textId, listener);
    }

    private void setButton(int which, int textId, View.OnClickListener listener) {
        dialog.setButton(which, dialog.getContext().getString(textId), (d, w) -> {
            if (listener != null) {
                listener.onClick(dialog.getButton(w));
            }
        });
    }

    /** Builds the dialog's views, before it is shown. */
    public void prepare() {
        dialog.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
