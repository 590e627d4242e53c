package app.core.common.ui.dial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ws.cysano.im.ui.telvivex.PrivateDialActivity;

/**
 * The number's balance or plan changed: the dial pad reloads it.
 */
public class CallReceiver extends BroadcastReceiver {
    public final PrivateDialActivity activity;

    public CallReceiver(PrivateDialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PrivateDialActivity.accessReloadPhoneBean(activity);
    }
}
