/*
 * Handles the restore-deliver result broadcast for PrivateOrderInfoActivity and shows its success
 * or failure dialog from the boolean "result" extra. A broadcast counts only when its "productId"
 * extra equals the activity's productId, so results for other products are ignored.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.StringUtils;
import ws.cysano.im.ui.telvivex.PrivateOrderInfoActivity;

public class RestoreDeliverReceiver extends BroadcastReceiver {
    public final PrivateOrderInfoActivity activity;

    public RestoreDeliverReceiver(PrivateOrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("ws.cysano.im.model.constant.RESTORE_DELIVER_RESULT")) {
            String productId = intent.getStringExtra("productId");
            if(StringUtils.isEmpty(productId) || (!productId.equals(activity.productId))) {
                return;
            }
            // A missing "result" extra counts as failure, because the default is false.
            boolean isSuccess = intent.getBooleanExtra("result",false);
            if(isSuccess) {
                activity.showRestoreSuccessDialog();
            }
            else {
                activity.showRestoreFailDialog();
            }
        }
    }
}
