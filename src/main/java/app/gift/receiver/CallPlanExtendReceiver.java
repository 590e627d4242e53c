/*
 * Handles the extend-call-plan broadcast for the GiftRefilledToOldPlanDetailActivity it holds, and
 * ignores every other action. A false or missing "result" stops the activity's progress and
 * timeout and shows an error alert. On success it rereads the plan by the activity's plan id and
 * sends a delivery message to the gift sender when the plan qualifies. It then records the plan id
 * against the activity's phone number for the current user, refreshes the session and finishes the
 * activity with RESULT_OK.
 */
package app.gift.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.telvivex.db.MessageSender;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.client.core.model.message.content.DeliverRequest;
import app.im.core.ui.dialog.AlertDialogBuilder;
import app.util.Logger;
import app.util.StringUtils;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.ui.gift.GiftRefilledToOldPlanDetailActivity;

public class CallPlanExtendReceiver extends BroadcastReceiver {
    public final GiftRefilledToOldPlanDetailActivity activity;

    public CallPlanExtendReceiver(GiftRefilledToOldPlanDetailActivity activity1) {
        this.activity = activity1;
    }

    public void onReceive(Context context, Intent intent) {
        if ("ws.cysano.im.model.constant.EXTEND_CALLPLAN".equals(intent.getAction())) {
            Bundle successBundle = intent.getExtras();
            successBundle.getInt("cmdCookie");
            successBundle.getInt("command_tag");
            // On failure, progress and the timeout are cleared before the alert, and the alert's
            // OK button has no listener.
            if (!successBundle.getBoolean("result")) {
                GiftRefilledToOldPlanDetailActivity.dismissProgress(this.activity);
                GiftRefilledToOldPlanDetailActivity.cancelTimeout(this.activity);
                AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
                builder.setTitle(R.string.error);
                builder.setMessage(R.string.my_account_show_operate_fail);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
                return;
            }
            Callplan callplan = TelviVexTable.getCallplanByPlanId(GiftRefilledToOldPlanDetailActivity.getPlanId(this.activity));
            // Besides a non-null plan, all three checks must pass: giftFlag exactly 2, a non-empty
            // productId and giftSender above 0. For example, giftSender 0 skips the message, but
            // the rest of the success path still runs.
            if (callplan != null && callplan.giftFlag == 2 && !StringUtils.isEmpty(callplan.productId) && callplan.giftSender > 0) {
                Logger.info(GiftRefilledToOldPlanDetailActivity.getLogTag(this.activity), "giftCallPlan , update msg with no msgId , productId:" + callplan.productId + ", giftSender:" + callplan.giftSender);
                MessageSender.send(null, 1, "messageHigh", callplan.giftSender, new DeliverRequest().build(callplan.productId));
            }
            // The user id is turned into a string key, so the plan id is stored per user and per
            // phone number.
            TelviVexTable.setPhonePlanId(String.valueOf(AppSession.getInstance().getUserId()), GiftRefilledToOldPlanDetailActivity.getPhoneNumber(this.activity), GiftRefilledToOldPlanDetailActivity.getPlanId(this.activity));
            GiftRefilledToOldPlanDetailActivity.onPlanExtended(this.activity);
            AppSession.getInstance().refresh();
            Intent intent2 = new Intent();
            // -1 is Activity.RESULT_OK, and the data intent carries no extras.
            this.activity.setResult(-1, intent2);
            this.activity.finish();
        }
    }
}
