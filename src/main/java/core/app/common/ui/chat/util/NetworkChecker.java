package core.app.common.ui.chat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;
import ws.cysano.cmn.R;

/** Whether the device has a network. */
public class NetworkChecker {
    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isAvailable(context);
    }

    /** Tells the user when there is no network. */
    public static boolean checkNetwork(Context context) {
        boolean available = isAvailable(context);
        if (!available) {
            Toast.makeText(context, R.string.net_error2, Toast.LENGTH_SHORT).show();
        }
        return available;
    }
}
