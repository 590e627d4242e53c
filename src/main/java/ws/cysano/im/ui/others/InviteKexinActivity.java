package ws.cysano.im.ui.others;

import android.content.Intent;
import android.widget.TextView;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.contacts.PrivateContactDetailActivity;

/**
 * Inviting a contact (extra "contactId") to the app: the number chosen is handed back
 * ("phoneNumber") for the invitation text. From the settings, with no contact, the invitation
 * text is shown and a tap shares it.
 */
public class InviteKexinActivity extends PrivateContactDetailActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra("contacts_id", getIntent().getLongExtra("contactId", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showNoContact() {
        setCommonTitle(getString(R.string.settings_invite));
        String text = getString(R.string.invite_message_content, String.valueOf(AppSession.getInstance().getMyProfile().publicId));
        TextView share = findViewById(R.id.contact_numbers_name_tv);
        share.setText(text);
        share.setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)));
    }

    @Override
    public void onNumberChosen(String number) {
        setResult(RESULT_OK, new Intent().putExtra("phoneNumber", number));
        finish();
    }
}
