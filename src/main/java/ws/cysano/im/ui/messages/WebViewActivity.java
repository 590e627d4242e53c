package ws.cysano.im.ui.messages;

import android.os.Bundle;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Shows one of the app's documents: "type" 0 the terms of service, 1 the privacy policy.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_title);
        setTitleText(getString("1".equals(getIntent().getStringExtra("type"))
                ? R.string.activation_privacy_policy : R.string.activation_terms_of_service));
    }
}
