package ws.cysano.im.ui.contacts;

import ws.cysano.im.ui.view.BaseActivity;

/** Adds a number to the device contacts. */
public class AddContactsActivity extends BaseActivity {

}
