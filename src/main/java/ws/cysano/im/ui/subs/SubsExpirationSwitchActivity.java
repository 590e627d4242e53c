package ws.cysano.im.ui.subs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.telvivex.BasePrivateActivity;

/**
 * How a plan is paid: renewed automatically (a subscription) or once. Opened with "isAutoRenew",
 * it returns the choice under the same name.
 */
public class SubsExpirationSwitchActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_subs_expiration_switch);
        setTitleText(getString(R.string.private_auto_renew));
        ((CheckBox) findViewById(R.id.auto_renew_cb)).setChecked(getIntent().getBooleanExtra("isAutoRenew", false));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            setResult(RESULT_OK, new Intent().putExtra("isAutoRenew", ((CheckBox) findViewById(R.id.auto_renew_cb)).isChecked()));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
