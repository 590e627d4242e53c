package ws.cysano.im.ui.contacts;

import ws.cysano.im.ui.view.BaseActivity;

/** The contacts import screen, opened once the contacts permission is held. */
public class ImportContactsActivity extends BaseActivity {
}
