package ws.cysano.im.ui.privatenumber;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.random.TelviVexCache;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * The user's numbers that are no longer valid: those stored that the number list, which put its
 * rows in TelviVexCache before opening this screen, does not show.
 */
public class PrivateInvalidPhoneNumberActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_invalid_number);
        setTitleText(getString(R.string.private_invalid_numbers));
        List<String> rows = new ArrayList<String>();
        for (PhoneBean phone : TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()))) {
            if (!TelviVexCache.getInstance().getPhoneNumbers().contains(phone.phoneNumber)) {
                rows.add(phone.getFormattedNumber());
            }
        }
        ((ListView) findViewById(R.id.phone_list)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, rows));
    }
}
