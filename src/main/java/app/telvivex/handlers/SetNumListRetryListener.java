/*
 * Retry handler of the save-failed dialog: it shows the activity's progress dialog again, then
 * retries the save.
 */
package app.telvivex.handlers;

import android.app.Dialog;
import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateSetNumListActivity;

public class SetNumListRetryListener implements View.OnClickListener {

    public final SetNumListRunnable owner;

    public SetNumListRetryListener(SetNumListRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = owner.activity.progressDialog;
        // A null dialog is skipped, and one that is already showing is not shown a second time;
        // the retry runs in both cases.
        if (dialog != null && !dialog.isShowing()) {
            owner.activity.progressDialog.show();
        }
        PrivateSetNumListActivity.retrySave(owner.activity);
    }

}
