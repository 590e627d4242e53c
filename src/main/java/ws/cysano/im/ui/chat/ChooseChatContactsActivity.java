package ws.cysano.im.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.client.base.model.contact.FriendContact;
import app.common.core.model.contacts.ContactProvider;
import app.model.cloud.StorageConfig;
import app.model.contact.ContactPhone;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.view.BaseActivity;

/**
 * Picks a contact card to send in a conversation: the device's contacts; the one tapped is written
 * as a vCard file and goes back with its name ("contacts_name", "contact", "vcardFilePath").
 */
public class ChooseChatContactsActivity extends BaseActivity {
    public List<FriendContact> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = ContactProvider.getContacts(this);
        List<String> names = new ArrayList<>();
        for (FriendContact contact : contacts) {
            names.add(contact.getDisplayName(this));
        }
        ListView list = AlbumsActivity1.showList(this, R.string.chat_tab_contact, names);
        list.setOnItemClickListener((parent, view, position, id) -> {
            FriendContact contact = contacts.get(position);
            File card = new File(StorageConfig.tempPath, contact.roomId + ".vcf");
            card.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(card)) {
                out.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + names.get(position) + "\r\n");
                for (ContactPhone phone : contact.phoneNumbers) {
                    out.write("TEL:" + phone.number + "\r\n");
                }
                out.write("END:VCARD\r\n");
            } catch (IOException e) {
                finish();
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("contacts_name", names.get(position)).putExtra("contact", contact)
                    .putExtra("vcardFilePath", card.getPath()));
            finish();
        });
    }
}
