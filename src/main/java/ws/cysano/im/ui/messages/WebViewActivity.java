package ws.cysano.im.ui.messages;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Shows one of the app's web pages; the "type" extra names it: "0" terms of service and "1"
 * privacy policy of the private numbers, "2" help, "3" privacy policy, "4" terms of service.
 */
public class WebViewActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_view);
        int type = Integer.parseInt(getIntent().getStringExtra("type"));
        setTitleText(getResources().getStringArray(R.array.web_view_titles)[type]);
        webView = (WebView) findViewById(R.id.web_view);
        webView.loadUrl(getResources().getStringArray(R.array.web_view_urls)[type]);
    }
}
