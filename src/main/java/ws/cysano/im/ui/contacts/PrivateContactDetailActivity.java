package ws.cysano.im.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.client.base.model.contact.FriendContact;
import app.model.AppSession;
import app.model.contact.ContactPhone;
import app.util.CallLauncher;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * A contact (extra "contacts_id") with its numbers; a tap on a number calls it from the SIM.
 */
public class PrivateContactDetailActivity extends BaseActivity {
    public FriendContact contact;
    public final ArrayList<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_numbers);
        contact = AppSession.getInstance().getContacts().findContact(getIntent().getLongExtra("contacts_id", 0));
        if (contact == null) {
            showNoContact();
            return;
        }
        String name = contact.getDisplayName(this);
        setCommonTitle(name);
        ((TextView) findViewById(R.id.contact_numbers_name_tv)).setText(name);
        for (ContactPhone phone : contact.phoneNumbers) {
            numbers.add(phone.number);
        }
        ListView list = findViewById(R.id.contact_numbers_listView);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers));
        list.setOnItemClickListener((parent, view, position, id) -> onNumberChosen(numbers.get(position)));
    }

    /** Without the contact there is nothing to show. */
    public void showNoContact() {
        finish();
    }

    public void onNumberChosen(String number) {
        CallLauncher.dial(this, number);
    }
}
