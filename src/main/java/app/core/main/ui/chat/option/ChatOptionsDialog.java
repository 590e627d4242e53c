package app.core.main.ui.chat.option;

import android.app.Activity;
import android.content.Intent;
import ws.cysano.im.ui.chat.nativechat.MessageSettingsActivity;

/** The options of a conversation. */
public class ChatOptionsDialog {
    /** The conversation settings (the slide menu) for this conversation. */
    public void show(Activity activity, int chatType, long groupId, long groupOwnerId) {
        Intent intent = new Intent(activity, MessageSettingsActivity.class);
        intent.putExtra("id", String.valueOf(groupId));
        intent.putExtra("groupType", chatType);
        intent.putExtra("chatGroupOwnerId", groupOwnerId);
        activity.startActivity(intent);
    }
}
