/*
 * Listens during a received call for network-quality updates and for the call-finish action.
 * Quality updates redraw the signal icon and are passed on to the signal reporter. The finish
 * action clears the receiving flag and closes the call screen.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.broadcast.BroadcastActions;
import app.core.main.ui.call.network.signal.SignalStrengthReporter;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.PrivateReceiveCallActivity;

public class ReceiveCallReceiver extends BroadcastReceiver {

    public final PrivateReceiveCallActivity activity;

    public ReceiveCallReceiver(PrivateReceiveCallActivity act) {
        activity = act;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        Bundle bundle;
        if (BroadcastActions.NETWORK_QUALITY_ACTION.equals(action)) {
            int networkQuality;
            bundle = intent.getExtras();
            // This expects an extras bundle. The quality is read under the key NetworkQulity, and
            // an absent key gives 0.
            networkQuality = bundle.getInt("NetworkQulity");

            // The background resource is cleared before the image is set.
            PrivateReceiveCallActivity.getSignalView(activity).setBackgroundResource(0);
            // Quality 3 shows the level-3 icon, and 4 or above shows the level-4 icon. Anything
            // below 3, including the 0 of a missing key, shows the level-0 icon; for example, 2
            // shows level 0.
            if (3 == networkQuality) {
                PrivateReceiveCallActivity.getSignalView(activity).setImageResource(R.drawable.icon_call_signal_3);
            } else if (networkQuality >= 4) {
                PrivateReceiveCallActivity.getSignalView(activity).setImageResource(R.drawable.icon_call_signal_4);
            } else {
                PrivateReceiveCallActivity.getSignalView(activity).setImageResource(R.drawable.icon_call_signal_0);
            }

            SignalStrengthReporter.report(ctx, networkQuality);
        } else if (BroadcastActions.CALL_FINISH_ACTION.equals(action)) {
            // The receiving flag is cleared before finish is called.
            PrivateReceiveCallActivity.setReceiving(activity, false);
            activity.finish();
        }
    }

}
