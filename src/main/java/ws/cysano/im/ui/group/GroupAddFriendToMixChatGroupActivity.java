package ws.cysano.im.ui.group;

import ws.cysano.im.ui.view.BaseActivity;

/** Makes a group chat with a friend and others. */
public class GroupAddFriendToMixChatGroupActivity extends BaseActivity {

}
