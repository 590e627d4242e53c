/*
 * Reacts to gift trial broadcasts on the gift phone number screen it holds. The error action shows
 * a two-line toast and closes the screen, and the no-tip error closes it with no toast. Call plan
 * success is passed to the activity's static success routine, and the close-button action swaps
 * the progress view for the close button.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.GiftPhoneNumberAlertActivity;

public class GiftTrialReceiver extends BroadcastReceiver {
    public final GiftPhoneNumberAlertActivity activity;

    public GiftTrialReceiver(GiftPhoneNumberAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each action is compared with equals called on the constant, so a null action matches no
        // branch and the broadcast is ignored.
        if ("ws.cysano.im.model.constant.GIFT_TRIAL_ERROR".equals(action)) {
            Toast.makeText(activity,
                    activity.getString(R.string.Key_7014) + "\n" + activity.getString(R.string.Key_7015),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if ("ws.cysano.im.model.constant.GIFT_TRIAL_ERROR_NO_TIP".equals(action)) {
            activity.finish();
        } else if ("ws.cysano.im.model.constant.GIFT_TRIAL_TRIAL_CALLPLAN_SUCCESS".equals(action)) {
            GiftPhoneNumberAlertActivity.onTrialCallPlanSuccess(activity);
        } else if ("ws.cysano.im.model.constant.GIFT_TRIAL_SHOW_CLOSE_BTN".equals(action)) {
            activity.closeButton.setVisibility(View.VISIBLE);
            // INVISIBLE hides the progress view but keeps its layout space, so the close button
            // does not shift other views.
            activity.progressView.setVisibility(View.INVISIBLE);
        }
    }
}
