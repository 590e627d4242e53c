package ws.cysano.im.ui.my_account.bindEmail;

import ws.cysano.im.ui.view.BaseActivity;

/** Links an email to the account, which opens the cloud backup. */
public class GuidePageLinkEmailActivity extends BaseActivity {
}
