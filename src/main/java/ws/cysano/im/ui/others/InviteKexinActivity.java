package ws.cysano.im.ui.others;

import android.content.Intent;

import ws.cysano.im.ui.contacts.PrivateContactDetailActivity;

/**
 * Inviting a contact (extra "contactId") to the app: the number chosen is handed back
 * ("phoneNumber") for the invitation text.
 */
public class InviteKexinActivity extends PrivateContactDetailActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra("contacts_id", getIntent().getLongExtra("contactId", 0));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNumberChosen(String number) {
        setResult(RESULT_OK, new Intent().putExtra("phoneNumber", number));
        finish();
    }
}
