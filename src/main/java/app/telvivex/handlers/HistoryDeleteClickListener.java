/*
 * When clicked, deletes the history entry that PrivateHistoryActivity currently shows, after
 * logging that entry's callee number.
 */
package app.telvivex.handlers;

import android.view.View;

import app.util.Logger;
import ws.cysano.im.ui.telvivex.PrivateHistoryActivity;

public class HistoryDeleteClickListener implements View.OnClickListener {
    public final PrivateHistoryActivity activity;

    public HistoryDeleteClickListener(PrivateHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // getHistory is read before deleteHistory, so the log names the entry being removed.
        Logger.log("PrivateHistoryActivity", " DeleteListener22 == callee:" + PrivateHistoryActivity.getHistory(activity).phoneNumber);
        PrivateHistoryActivity.deleteHistory(activity);
    }
}
