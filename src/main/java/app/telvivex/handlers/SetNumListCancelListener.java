/*
 * Cancel handler of the save-failed dialog: it deletes the history for the activity's number and
 * then closes the activity.
 */
package app.telvivex.handlers;

import android.view.View;

import app.telvivex.db.TelviVexTable;
import ws.cysano.im.ui.telvivex.PrivateSetNumListActivity;

public class SetNumListCancelListener implements View.OnClickListener {

    /**
     * The activity is reached through the runnable that built the dialog.
     */
    public final SetNumListRunnable owner;

    public SetNumListCancelListener(SetNumListRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TelviVexTable.deleteHistory(PrivateSetNumListActivity.getNumber(owner.activity));
        owner.activity.finish();
    }

}
