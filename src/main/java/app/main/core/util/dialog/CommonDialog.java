package app.main.core.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

/** The app's alert: a title, a message or a progress bar from 0 to 100, and up to three buttons. */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private ProgressBar progressBar;
        private boolean cancelable = true;
        private final String[] buttonTexts = new String[3];
        private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /** The dialog shows a progress bar, which setProgress moves. */
        public void showProgress() {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
        }

        public boolean isProgress() {
            return progressBar != null;
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        /** Neither back nor a tap outside closes the dialog; only its buttons do. */
        public void setNotCancelable() {
            cancelable = false;
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            buttonTexts[0] = text;
            listeners[0] = listener;
        }

        public void setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            buttonTexts[1] = text;
            listeners[1] = listener;
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            buttonTexts[2] = text;
            listeners[2] = listener;
        }

        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (progressBar != null) {
                dialog.setView(progressBar);
            }
            dialog.setCancelable(cancelable);
            int[] which = {BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE};
            for (int i = 0; i < 3; i++) {
                if (buttonTexts[i] != null) {
                    dialog.setButton(which[i], buttonTexts[i], listeners[i]);
                }
            }
            return dialog;
        }
    }
}
