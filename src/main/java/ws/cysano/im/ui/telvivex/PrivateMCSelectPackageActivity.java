package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import ws.cysano.cmn.R;

/**
 * The plans for a number of another country: shows the number ("phone_number_format") the plans
 * are for.
 */
public class PrivateMCSelectPackageActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText(getString(R.string.private_title_select_package));
        ((TextView) findViewById(R.id.number_tv)).setText(getIntent().getStringExtra("phone_number_format"));
    }
}
