/*
 * Completes the list-saving step of the set-number-list screen. It acts only when a settings
 * result with command tag 8 and errCode 0 arrives.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.telvivex.db.TelviVexTable;
import ws.cysano.im.ui.telvivex.PrivateSetNumListActivity;

public class SetNumListReceiver extends BroadcastReceiver {

    public final PrivateSetNumListActivity activity;

    public SetNumListReceiver(PrivateSetNumListActivity act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(data.getAction()) &&
                data.getIntExtra("command_tag", 0) == 8) {
            // Any other errCode, or a missing one read as -1, leaves the screen open.
            if (data.getIntExtra("errCode", -1) == 0) {
                // The status update to 2 and the history delete happen only while the progress
                // dialog is non-null and showing. The activity finishes either way.
                if (null != activity.progressDialog && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                    TelviVexTable.updateStatus(PrivateSetNumListActivity.getNumber(activity), 2);
                    TelviVexTable.deleteHistory(PrivateSetNumListActivity.getNumber(activity));
                }
                activity.finish();
            }
        }
    }

}
