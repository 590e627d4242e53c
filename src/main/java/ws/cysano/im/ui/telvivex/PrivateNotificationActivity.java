package ws.cysano.im.ui.telvivex;

import android.os.Bundle;
import android.widget.TextView;

import app.main.core.model.settings.NotifySettingsStore;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/** The notifications of a number ("phone_number"): whether its texts and calls are notified. */
public class PrivateNotificationActivity extends BasePrivateActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_number_plain);
        setTitleText(getString(R.string.private_notifications));
        PhoneBean phone = new PhoneBean();
        phone.phoneNumber = getIntent().getStringExtra("phone_number");
        ((TextView) findViewById(R.id.number_tv)).setText(phone.getFormattedNumber());
        NotifySettingsStore store = new NotifySettingsStore();
        ((TextView) findViewById(R.id.details_tv)).setText(getString(R.string.private_notifications_state,
                getString(store.isEnabled(phone.phoneNumber, 7) ? R.string.voicemail_on_textview : R.string.voicemail_off_textview),
                getString(store.isEnabled(phone.phoneNumber, 8) ? R.string.voicemail_on_textview : R.string.voicemail_off_textview)));
    }
}
