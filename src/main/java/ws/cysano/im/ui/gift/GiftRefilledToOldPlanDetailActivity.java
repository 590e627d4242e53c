package ws.cysano.im.ui.gift;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.gift.receiver.CallPlanExtendReceiver;
import app.gift.receiver.TimeoutDialogTask;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.Callplan;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

/**
 * Uses a gift plan on one of the user's numbers: shows the plan and the number, and on confirming
 * asks the servers to extend the number's plan with the gift. CallPlanExtendReceiver takes the
 * reply (it tells the gift's sender and closes the screen); TimeoutDialogTask shows when none
 * comes. Started with the gift plan's id ("planId") and the number ("phone_number").
 */
public class GiftRefilledToOldPlanDetailActivity extends BasePrivateActivity {
    public long planId;
    public String phoneNumber;
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public final Runnable timeoutTask = new TimeoutDialogTask(this);
    public final BroadcastReceiver extendReceiver = new CallPlanExtendReceiver(this);

    public static void dismissProgress(GiftRefilledToOldPlanDetailActivity activity) {
        activity.hideLoading();
    }

    public static void cancelTimeout(GiftRefilledToOldPlanDetailActivity activity) {
        activity.timeoutHandler.removeCallbacks(activity.timeoutTask);
    }

    public static long getPlanId(GiftRefilledToOldPlanDetailActivity activity) {
        return activity.planId;
    }

    public static String getPhoneNumber(GiftRefilledToOldPlanDetailActivity activity) {
        return activity.phoneNumber;
    }

    public static String getLogTag(GiftRefilledToOldPlanDetailActivity activity) {
        return "GiftRefilledToOldPlanDetailActivity";
    }

    public static void onPlanExtended(GiftRefilledToOldPlanDetailActivity activity) {
        dismissProgress(activity);
        cancelTimeout(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_refill_detail);
        setCommonTitle(getString(R.string.gift_refill_title));
        planId = getIntent().getLongExtra("planId", -1);
        phoneNumber = getIntent().getStringExtra("phone_number");
        Callplan plan = TelviVexTable.getCallplanByPlanId(planId);
        ((TextView) findViewById(R.id.gift_refill_detail)).setText(
                getString(R.string.gift_refill_detail, plan == null ? "" : plan.planName, phoneNumber));
        registerReceiver(extendReceiver, new IntentFilter("ws.cysano.im.model.constant.EXTEND_CALLPLAN"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.gift_refill_confirm) {
            super.onClick(v);
            return;
        }
        showLoading();
        timeoutHandler.postDelayed(timeoutTask, REQUEST_TIMEOUT_MS);
        Jucore.getInstance().getVirtualNumberInst().ExtendCallPlan(0L, 0, phoneNumber, (int) planId);
    }

    @Override
    public void onDestroy() {
        cancelTimeout(this);
        unregisterReceiver(extendReceiver);
        super.onDestroy();
    }
}
