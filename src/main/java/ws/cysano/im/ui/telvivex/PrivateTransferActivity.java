package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/** Call forwarding of a number ("phone_number", of "country_code"): where its calls go. */
public class PrivateTransferActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText(getString(R.string.private_call_forward));
        PhoneBean phone = TelviVexTable.getPhoneBean(String.valueOf(AppSession.getInstance().getUserId()),
                getIntent().getStringExtra("phone_number"));
        ((TextView) findViewById(R.id.number_tv)).setText(phone.getFormattedNumber());
        ((TextView) findViewById(R.id.details_tv)).setText(phone.callForwardFlag && phone.forwardNumber != null
                ? "+" + phone.forwardCountryCode + " " + phone.forwardNumber : getString(R.string.voicemail_off_textview));
    }
}
