/*
 * Handles the subscription-restore result broadcast for PrivateRestoreActivity. It hides the
 * loading indicator, then shows success or failure through the activity's static helpers,
 * according to the "result" extra.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.ui.telvivex.PrivateRestoreActivity;

public class RestoreSubsReceiver extends BroadcastReceiver {
    public final PrivateRestoreActivity activity;

    public RestoreSubsReceiver(PrivateRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("ws.cysano.im.model.constant.RESTORE_SUBS_RESULT")) {
            activity.hideLoading();
            // Without the extra, the default false leads to the failure path.
            boolean isSuccess = intent.getBooleanExtra("result",false);
            if(isSuccess) {

                PrivateRestoreActivity.showRestoreSuccess(activity);

            }
            else {
                PrivateRestoreActivity.showRestoreFailure(activity);
            }
        }

    }
}
