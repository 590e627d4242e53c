package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.telvivex.handlers.GiftTrialReceiver;
import ws.cysano.cmn.R;

/**
 * Waits while a gift's trial calling plan is set up for the user: the GIFT_TRIAL_* broadcasts end
 * the wait with the plan, an error, or the close button.
 */
public class GiftPhoneNumberAlertActivity extends BasePrivateActivity {
    public View closeButton;
    public View progressView;
    public BroadcastReceiver trialReceiver = new GiftTrialReceiver(this);

    /** The trial plan is set up. */
    public static void onTrialCallPlanSuccess(GiftPhoneNumberAlertActivity activity) {
        activity.progressView.setVisibility(View.INVISIBLE);
        ((TextView) activity.findViewById(R.id.gift_trial_tv)).setText(R.string.private_gift_trial_ready);
        activity.closeButton.setVisibility(View.VISIBLE);
        activity.setResult(RESULT_OK);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_gift_trial);
        closeButton = findViewById(R.id.gift_trial_close_btn);
        progressView = findViewById(R.id.gift_trial_progress);
        closeButton.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"GIFT_TRIAL_ERROR", "GIFT_TRIAL_ERROR_NO_TIP",
                "GIFT_TRIAL_TRIAL_CALLPLAN_SUCCESS", "GIFT_TRIAL_SHOW_CLOSE_BTN"}) {
            filter.addAction("ws.cysano.im.model.constant." + action);
        }
        registerReceiver(trialReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(trialReceiver);
        super.onDestroy();
    }
}
