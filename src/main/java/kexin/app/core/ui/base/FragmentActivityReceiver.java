package kexin.app.core.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.ui.view.BaseFragmentActivity;

/**
 * Rearms the screen's auto-lock timer when the lock screen closes or a reset is asked for.
 */
public class FragmentActivityReceiver extends BroadcastReceiver {
    public final BaseFragmentActivity activity;

    public FragmentActivityReceiver(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.startLockTimer();
    }
}
