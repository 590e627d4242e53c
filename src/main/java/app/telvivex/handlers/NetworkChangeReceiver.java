/*
 * Watches connectivity change broadcasts for a private-number screen. When no usable network
 * remains, it hides that screen's loading indicator and shows a network error toast.
 */
package app.telvivex.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import app.util.ToastUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public final BasePrivateActivity activity;

    public NetworkChangeReceiver(BasePrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            NetworkInfo networkInfo = BasePrivateActivity.getConnectivityManager(activity).getActiveNetworkInfo();
            // A null active network means there is no default network, and a network that is not
            // available is treated the same way. A broadcast that reports a restored connection
            // does nothing here.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                activity.hideLoading();
                ToastUtils.show(context, R.string.toast_network_error);
            }
        }
    }
}
