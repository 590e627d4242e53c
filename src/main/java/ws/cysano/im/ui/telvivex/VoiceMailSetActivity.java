package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/** The voicemail of a number ("phone_number"). */
public class VoiceMailSetActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText(getString(R.string.private_voicemail));
        PhoneBean phone = new PhoneBean();
        phone.phoneNumber = getIntent().getStringExtra("phone_number");
        ((TextView) findViewById(R.id.number_tv)).setText(phone.getFormattedNumber());
    }
}
