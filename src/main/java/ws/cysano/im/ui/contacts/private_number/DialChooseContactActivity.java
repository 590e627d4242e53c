package ws.cysano.im.ui.contacts.private_number;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks a number of the device's contacts for the dial pad. The result carries "phoneNumber" and
 * "countryCode", the private number's code the dial pad passed as "country_code".
 */
public class DialChooseContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public final List<String> numbers = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_choose_contact);
        List<String> rows = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "  " + cursor.getString(1));
                numbers.add(cursor.getString(1));
            }
            cursor.close();
        }
        ListView list = (ListView) findViewById(R.id.contact_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("phoneNumber", numbers.get(position).replace(" ", ""));
        data.putExtra("countryCode", getIntent().getStringExtra("country_code"));
        setResult(RESULT_OK, data);
        finish();
    }
}
