/*
 * Chrome client for WebPayActivity that closes the activity's loading dialog once a page reports
 * full progress.
 */
package app.pay.callback;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ws.cysano.im.ui.pay.WebPayActivity;

/**
 * @Title: WebProgressClient.java
 * @Package app.pay.callback
 */
public class WebProgressClient extends WebChromeClient {
    public final WebPayActivity activity;
    public WebProgressClient(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Progress below 100 leaves the dialog up, and the isShowing check keeps an already hidden
        // dialog from being dismissed again.
        if (newProgress == 100 && WebPayActivity.getLoadingDialog(activity).isShowing()) {
            WebPayActivity.getLoadingDialog(activity).dismiss();
        }
    }
}
