/*
 * Builds and shows the save-failed info dialog on the set-number-list activity, with a cancel
 * button and a retry button.
 */
package app.telvivex.handlers;

import ws.cysano.cmn.R;
import app.im.core.ui.dialog.AlertDialogBuilder;
import ws.cysano.im.ui.telvivex.PrivateSetNumListActivity;

public class SetNumListRunnable implements Runnable {

    public final PrivateSetNumListActivity activity;

    public SetNumListRunnable(PrivateSetNumListActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.private_number_save_black_white_list_failed);
        // Both buttons receive this runnable as their owner and reach the activity through its
        // activity field. The runnable must therefore be built with the activity whose save
        // failed.
        builder.setNegativeButton(R.string.cancel, new SetNumListCancelListener(this));
        builder.setPositiveButton(R.string.retry, new SetNumListRetryListener(this));
        builder.show();
    }

}
