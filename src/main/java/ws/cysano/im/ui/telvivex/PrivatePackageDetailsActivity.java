package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import ws.cysano.cmn.R;

/**
 * A plan for a number: its name ("title", a string resource), price, minutes ("tel_time"), texts
 * ("sms_count") and days ("valid"), and the number ("phone_number_format") it is for.
 */
public class PrivatePackageDetailsActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText(getString(getIntent().getIntExtra("title", R.string.private_title_select_package)));
        ((TextView) findViewById(R.id.number_tv)).setText(getIntent().getStringExtra("phone_number_format"));
        ((TextView) findViewById(R.id.details_tv)).setText(getString(R.string.private_package_details,
                getIntent().getStringExtra("price"), getIntent().getStringExtra("tel_time"),
                getIntent().getStringExtra("sms_count"), getIntent().getStringExtra("valid")));
    }
}
