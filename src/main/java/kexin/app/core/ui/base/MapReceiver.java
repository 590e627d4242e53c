package kexin.app.core.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import ws.cysano.im.ui.view.BaseMapActivity;

/** Rearms the map screen auto-lock timer. */
public class MapReceiver extends BroadcastReceiver {
    public final BaseMapActivity activity;

    public MapReceiver(BaseMapActivity activity) {
        this.activity = activity;
    }

    /** Rearms the auto-lock timer. */
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.startLockTimer();
    }
}
