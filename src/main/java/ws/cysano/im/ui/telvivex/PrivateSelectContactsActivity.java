package ws.cysano.im.ui.telvivex;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.client.base.model.contact.FriendContact;
import app.model.AppSession;
import app.model.contact.ContactList;
import app.model.contact.ContactPhone;
import app.telvivex.handlers.ContactsSelectCallback;
import ws.cysano.cmn.R;

/**
 * Picks a number of the contacts, once they may be read. The result's "phone_number" is the
 * number picked.
 */
public class PrivateSelectContactsActivity extends BasePrivateActivity implements AdapterView.OnItemClickListener {
    public final List<String> numbers = new ArrayList<String>();

    /** The contacts may be read: their numbers are listed. */
    public static void onContactsTaskFinished(PrivateSelectContactsActivity activity) {
        ContactList contacts = AppSession.getInstance().getContacts();
        AppSession.getInstance().updateContacts(contacts);
        List<String> rows = new ArrayList<String>();
        activity.numbers.clear();
        for (FriendContact contact : contacts) {
            for (ContactPhone phone : contact.phoneNumbers) {
                activity.numbers.add(phone.number);
                rows.add(contact.name + "  " + phone.number);
            }
        }
        ((ListView) activity.findViewById(R.id.phone_list)).setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_private_invalid_number);
        setTitleText(getString(R.string.private_select_contact));
        ((ListView) findViewById(R.id.phone_list)).setOnItemClickListener(this);
        if (checkPermissions("PrivateSelectContacts", "contacts", true, new String[]{Manifest.permission.READ_CONTACTS},
                new ContactsSelectCallback(this))) {
            onContactsTaskFinished(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("phone_number", numbers.get(position)));
        finish();
    }
}
