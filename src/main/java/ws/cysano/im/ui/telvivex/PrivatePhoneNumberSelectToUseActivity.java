package ws.cysano.im.ui.telvivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.telvivex.bean.PhoneBean;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks which of the user's numbers to use. The result is the starting intent's extras with the
 * picked number's "localNumber" and "localCountryCode".
 */
public class PrivatePhoneNumberSelectToUseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public List<PhoneBean> phones;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_phone_to_use);
        phones = TelviVexTable.listPhoneBeans(String.valueOf(AppSession.getInstance().getUserId()));
        List<String> rows = new ArrayList<String>();
        for (PhoneBean phone : phones) {
            rows.add("+" + phone.phoneNumber);
        }
        ListView list = (ListView) findViewById(R.id.phone_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent(getIntent());
        data.putExtra("localNumber", phones.get(position).phoneNumber);
        data.putExtra("localCountryCode", String.valueOf(phones.get(position).countryCode));
        setResult(RESULT_OK, data);
        finish();
    }
}
