package ws.cysano.im.ui.guide_page_new;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.client.base.model.contact.FriendContact;
import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The device's contacts, to choose whom to write to. */
public class GuidePageChooseContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_simple_list);
        setCommonTitle(getString(R.string.messages_choose_contacts));
        List<String> names = new ArrayList<>();
        for (FriendContact contact : AppSession.getInstance().getContacts()) {
            names.add(contact.getDisplayName(this));
        }
        ((ListView) findViewById(R.id.messages_simple_listview)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
