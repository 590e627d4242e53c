package lib.app.core.ui.privatenumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.PrivateBlockCallActivity;

/**
 * The number server's answer to the voicemail the block screen turned on: when it was refused,
 * voicemail stays off and the user is told.
 */
public class BlockCallReceiver extends BroadcastReceiver {
    public final PrivateBlockCallActivity activity;

    public BlockCallReceiver(PrivateBlockCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM".equals(intent.getAction())
                && !intent.getBooleanExtra("param_staus", false)) {
            PrivateBlockCallActivity.getPhoneBean(activity).useVoicemail = 0;
            Toast.makeText(context, R.string.private_toast_server_failure, Toast.LENGTH_LONG).show();
        }
    }
}
