package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.im.core.util.LoadingDialog;
import app.telvivex.handlers.NetworkChangeReceiver;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Base of the private-number and purchase screens: the common title bar of BaseActivity and the
 * loading dialog shown while a request is out. A request to the number server may wait for its
 * reply (startRequestTimeout): one left unanswered ends with the timeout toast; the network going
 * away ends it with the network error toast (NetworkChangeReceiver, in the foreground). The screens'
 * receivers act while the screen is in the foreground and take the app's own broadcasts only.
 */
public class BasePrivateActivity extends BaseActivity {
    /** How long a request waits for its reply. */
    public static final long REQUEST_TIMEOUT_MS = 30000L;

    public LoadingDialog loadingDialog;
    private boolean active;
    private boolean requestPending;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (requestPending) {
                hideLoading();
                Toast.makeText(BasePrivateActivity.this, R.string.timeout_content, Toast.LENGTH_LONG).show();
            }
        }
    };

    private final BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

    public static ConnectivityManager getConnectivityManager(BasePrivateActivity activity) {
        return (ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    /** True while the screen is in the foreground. */
    public boolean isActive() {
        return active;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void initProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
    }

    public void showLoading() {
        initProgressDialog();
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Closes the loading dialog; a reply awaited is awaited no more. */
    public void hideLoading() {
        requestPending = false;
        timeoutHandler.removeCallbacks(timeout);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isProgressShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /** A request was sent: its reply is awaited until the dialog is hidden or time runs out. */
    public void startRequestTimeout() {
        requestPending = true;
        timeoutHandler.removeCallbacks(timeout);
        timeoutHandler.postDelayed(timeout, REQUEST_TIMEOUT_MS);
    }

    public boolean isRequestPending() {
        return requestPending;
    }
}
