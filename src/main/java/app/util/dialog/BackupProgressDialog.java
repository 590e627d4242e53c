package app.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The backup's progress: a bar from 0 to 100 with its percentage, and two buttons. */
public class BackupProgressDialog extends AlertDialog {

    protected BackupProgressDialog(Context context) {
        super(context);
    }

    /** Builds the dialogs; the progress it is given goes to the dialog last created. */
    public static class Builder {
        private final Context context;
        private final ProgressBar progressBar;
        private final TextView progressText;
        private final TextView message;
        private final LinearLayout content;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            message = new TextView(context);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressText = new TextView(context);
            content.addView(message);
            content.addView(progressBar);
            content.addView(progressText);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void hideMessage() {
            message.setVisibility(View.GONE);
        }

        public void showProgressBar() {
            progressBar.setVisibility(View.VISIBLE);
        }

        public void showProgressText() {
            progressText.setVisibility(View.VISIBLE);
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        public void setProgressText(String text) {
            progressText.setText(text);
        }

        public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
        }

        public BackupProgressDialog create() {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            BackupProgressDialog dialog = new BackupProgressDialog(context);
            dialog.setTitle(title);
            dialog.setView(content);
            dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
