package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import ws.cysano.cmn.R;

/**
 * Paying a plan ("packageName", "price") with PayPal. PayPal can't be reached from here, so the
 * screen only shows the plan and returns unpaid.
 */
public class PrivatePackagePaypalActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText("PayPal");
        ((TextView) findViewById(R.id.number_tv)).setText(getIntent().getStringExtra("packageName"));
        ((TextView) findViewById(R.id.details_tv)).setText(getString(R.string.private_pay_money_show, getIntent().getStringExtra("price")));
    }
}
