package app.im.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * The app's alert: a title, a message, a text field when asked for, and up to three buttons. A
 * tap on a button closes the alert, then hands the tap to its listener, if any.
 */
public class AlertDialogBuilder {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Activity owner;
    private EditText input;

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

    public void setNeutralButton(int textId, View.OnClickListener listener) {
        builder.setNeutralButton(textId, wrap(listener));
    }

    /** Whether a tap outside the alert, or Back, closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        builder.setCancelable(autoDismiss);
    }

    /** The alert's text field, shown under the message once showInput is called. */
    public EditText getInputView() {
        if (input == null) {
            input = new EditText(builder.getContext());
        }
        return input;
    }

    public void setInputTitle(int titleId) {
        getInputView().setHint(titleId);
    }

    public void showInput() {
        builder.setView(getInputView());
    }

    /** Takes effect once the alert is shown. */
    public void setPositiveButtonEnabled(boolean enabled) {
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
        }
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

    public void setMessageRes(int messageId) {
        setMessage(messageId);
    }
}
