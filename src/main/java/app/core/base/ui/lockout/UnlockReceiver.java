package app.core.base.ui.lockout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.broadcast.BroadcastActions;
import ws.cysano.im.ui.others.LockoutActivity;

/**
 * An unlock asked for elsewhere signs in (message 3); the screen going off hides the password.
 */
public class UnlockReceiver extends BroadcastReceiver {
    public final LockoutActivity activity;

    public UnlockReceiver(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BroadcastActions.UNLOCK_ACTION.equals(intent.getAction())) {
            LockoutActivity.getUiHandler(activity).sendEmptyMessage(3);
        } else if (BroadcastActions.SCREEN_ACTION.equals(intent.getAction())) {
            activity.hidePasswordLayout();
        }
    }
}
