package ws.cysano.im.ui.telvivex;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import app.telvivex.handlers.PhoneNumberParamReceiver;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;

/**
 * Picks which of the user's numbers to use. The result is the starting intent's extras with the
 * picked number's "localNumber" and "localCountryCode". A setting of the picked number that the
 * number server takes (SET_PRIVATE_NUMBER_PARAM) is stored and the list shown again.
 */
public class PrivatePhoneNumberSelectToUseActivity extends BasePrivateActivity implements AdapterView.OnItemClickListener {
    public List<PhoneBean> phones;
    public PhoneBean phoneBean;
    public BroadcastReceiver paramReceiver = new PhoneNumberParamReceiver(this);

    public static PhoneBean getPhoneBean(PrivatePhoneNumberSelectToUseActivity activity) {
        return activity.phoneBean;
    }

    public static void refreshView(PrivatePhoneNumberSelectToUseActivity activity) {
        activity.showNumbers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_phone_to_use);
        showNumbers();
        ((ListView) findViewById(R.id.phone_list)).setOnItemClickListener(this);
        registerReceiver(paramReceiver, new IntentFilter("ws.cysano.im.model.constant.SET_PRIVATE_NUMBER_PARAM"));
    }

    public final void showNumbers() {
        phones = TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()));
        List<String> rows = new ArrayList<String>();
        for (PhoneBean phone : phones) {
            rows.add("+" + phone.phoneNumber);
        }
        ListView list = (ListView) findViewById(R.id.phone_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        phoneBean = phones.get(position);
        Intent data = new Intent(getIntent());
        data.putExtra("localNumber", phoneBean.phoneNumber);
        data.putExtra("localCountryCode", String.valueOf(phoneBean.countryCode));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(paramReceiver);
        super.onDestroy();
    }
}
