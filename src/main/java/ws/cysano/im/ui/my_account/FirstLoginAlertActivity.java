package ws.cysano.im.ui.my_account;

import android.content.Intent;
import android.os.Bundle;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** Signing in to an existing account on this device, opened from the welcome screen. */
public class FirstLoginAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_login_alert);
        setCommonTitle(getString(R.string.first_login_title));
        findViewById(R.id.first_login_alert_continue_btn).setOnClickListener(v -> {
            startActivity(new Intent(this, FirstLoginActivity.class));
            finish();
        });
    }
}
