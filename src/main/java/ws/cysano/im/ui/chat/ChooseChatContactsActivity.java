package ws.cysano.im.ui.chat;

import ws.cysano.im.ui.view.BaseActivity;

/** Picks a contact card to send in a conversation. */
public class ChooseChatContactsActivity extends BaseActivity {

}
