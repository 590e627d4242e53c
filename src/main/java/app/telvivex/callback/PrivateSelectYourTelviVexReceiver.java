package app.telvivex.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.privatenumber.version1.PrivateSelectYourTelviVexActivity;

/**
 * Handles the number-list and number-check replies (tag 27) for the your-number screen while it
 * waits for them. A first search of an area that finds nothing is asked again for any area.
 */
public class PrivateSelectYourTelviVexReceiver extends BroadcastReceiver {
    public final PrivateSelectYourTelviVexActivity activity;

    public PrivateSelectYourTelviVexReceiver(PrivateSelectYourTelviVexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PrivateSelectYourTelviVexActivity.progressShowing(activity) || 27 != intent.getIntExtra("command_tag", 0)) {
            return;
        }
        if ("ws.cysano.im.model.constant.GET_ORDER_PRIVATE_NUMBER".equals(intent.getAction())) {
            PrivateSelectYourTelviVexActivity.setHasRequested(activity, true);
            List list = AppSession.getInstance().telviVexCodes;
            if (intent.getBooleanExtra("result", false) && list != null && !list.isEmpty()) {
                new Thread(new ProcessCodesRunnable(this, intent, list)).start();
                PrivateSelectYourTelviVexActivity.hideProgress(activity);
            } else {
                PrivateSelectYourTelviVexActivity.retryRequest(activity);
            }
        } else if ("ws.cysano.im.model.constant.CHECK_PRIVATE_NUMBER".equals(intent.getAction())) {
            PrivateSelectYourTelviVexActivity.cancelProgress(activity);
            if (intent.getBooleanExtra("result", false)) {
                PrivateSelectYourTelviVexActivity.startConfirm(activity);
            } else {
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == -2 || errCode == -1) {
                    Toast.makeText(context, R.string.timeout_content, Toast.LENGTH_LONG).show();
                } else if (errCode != 0) {
                    Toast.makeText(context, R.string.private_toast_phone_number_unavailable, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
