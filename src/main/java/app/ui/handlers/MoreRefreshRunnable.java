package app.ui.handlers;

import android.content.Intent;

import app.util.DialogHelper;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.others.MoreActivity;

/** After the clearing, as the settings tab's handler does: the call history refreshes and the user is told. */
public class MoreRefreshRunnable implements Runnable {
    private final MoreActivity activity;

    public MoreRefreshRunnable(MoreRefreshClickListener listener) {
        this.activity = listener.activity;
    }

    @Override
    public void run() {
        activity.sendBroadcast(new Intent("ws.cysano.im.model.constant.ACTION_UPDATE_PSTN_CALL_HISTORY")
                .setPackage(activity.getPackageName()));
        activity.runOnUiThread(() -> DialogHelper.showInfo(activity.getString(R.string.Key_6102_history_cleared), activity));
    }
}
