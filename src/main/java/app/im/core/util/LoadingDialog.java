package app.im.core.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import ws.cysano.cmn.R;

/** The "please wait" dialog shown while the client works. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
    }

    /** Whether the dialog shows its spinning progress. */
    public void setShowProgress(boolean show) {
        setIndeterminate(show);
    }

    /** The listener told when the dialog is cancelled; null removes it. */
    public void setListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }
}
