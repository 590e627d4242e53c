package app.im.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert: a title, a message and up to two buttons. A tap on a button closes the alert,
 * then hands the tap to its listener, if any.
 */
public class AlertDialogBuilder {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Activity owner;

    public AlertDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTitle(int titleId) {
        builder.setTitle(titleId);
    }

    public void setMessage(int messageId) {
        builder.setMessage(messageId);
    }

    public void setMessage(CharSequence message) {
        builder.setMessage(message);
    }

    public void setMessageText(String message) {
        builder.setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, wrap(listener));
    }

    public void setLeftButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, wrap(listener));
    }

    public void setSingleButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, wrap(listener));
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        builder.setNegativeButton(textId, wrap(listener));
    }

    public void setRightButton(int textId, View.OnClickListener listener) {
        builder.setNegativeButton(textId, wrap(listener));
    }

    private DialogInterface.OnClickListener wrap(View.OnClickListener listener) {
        return (d, which) -> {
            if (listener != null) {
                listener.onClick(dialog.getButton(which));
            }
        };
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** The screen the alert belongs to. */
    public void attach(Activity owner) {
        this.owner = owner;
    }

    public void show() {
        dialog = builder.show();
        if (owner != null) {
            dialog.setOwnerActivity(owner);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
