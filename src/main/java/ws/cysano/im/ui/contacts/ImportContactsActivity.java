package ws.cysano.im.ui.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.model.AppSession;
import ws.cysano.cmn.R;
import ws.cysano.im.ui.view.BaseActivity;

/** The contacts import screen, opened once the contacts permission is held. */
public class ImportContactsActivity extends BaseActivity {

    /** Reads the device's contacts into the app's list and says how many there are. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_contacts);
        AppSession session = AppSession.getInstance();
        session.updateContacts(session.getContacts());
        ((TextView) findViewById(R.id.import_contacts_count_tv)).setText(
                getString(R.string.import_contacts_count, session.getContacts().size()));
        findViewById(R.id.import_contacts_done_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setResult(RESULT_OK);
        finish();
    }
}
