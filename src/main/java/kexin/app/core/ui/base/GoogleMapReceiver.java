package kexin.app.core.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import ws.cysano.im.ui.view.BaseGoogleMapActivity;

/** Rearms the map screen auto-lock timer. */
public class GoogleMapReceiver extends BroadcastReceiver {
    public final BaseGoogleMapActivity activity;

    public GoogleMapReceiver(BaseGoogleMapActivity activity) {
        this.activity = activity;
    }

    /** Rearms the auto-lock timer. */
    @Override
    public void onReceive(Context context, Intent intent) {
        activity.startLockTimer();
    }
}
