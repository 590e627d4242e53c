package ws.cysano.im.ui.telvivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.util.StringUtils;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.privatenumber.PrivateSelectPhoneNumberActivity;
import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;

/**
 * Between a plan and its number. With a "coupon" (a plan whose number is to be chosen, with its
 * "callPlanId" and the "phone_number" it replaces) Continue goes on to choose the number of its
 * country ("country_code", 1 when absent); otherwise the number is ready and Continue returns to
 * the main screen.
 */
public class PrivateInterimActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_next);
        final boolean choose = !StringUtils.isEmpty(getIntent().getStringExtra("coupon"));
        ((TextView) findViewById(R.id.details_tv)).setText(choose ? R.string.private_interim_choose : R.string.private_interim_ready);
        findViewById(R.id.continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (!choose) {
                    intent = new Intent(PrivateInterimActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (getIntent().getIntExtra("country_code", 1) == 1) {
                    intent = new Intent(PrivateInterimActivity.this, PrivateSelectPhoneNumberActivity.class).putExtras(getIntent());
                } else {
                    intent = new Intent(PrivateInterimActivity.this, PrivateMultiCountrySelectNumberNewFlowActivity.class).putExtras(getIntent());
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
