package ws.cysano.im.ui.private_document;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks a private document to send. */
public class PrivateDocSelectFileActivity extends BaseActivity {

}
