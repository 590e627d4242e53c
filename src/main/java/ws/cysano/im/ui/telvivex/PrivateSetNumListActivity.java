package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/** The numbers blocked from calling and texting a number ("phone_number"); "type" 2 is the black list. */
public class PrivateSetNumListActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText(getString(R.string.private_block_list));
        PhoneBean phone = new PhoneBean();
        phone.phoneNumber = getIntent().getStringExtra("phone_number");
        ((TextView) findViewById(R.id.number_tv)).setText(phone.getFormattedNumber());
    }
}
