package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;

/** Retries the private call once the microphone is granted. */
public class PrivateCallPermissionCallback implements ContactCallbacks.TaskCallback {
    public final ChatListViewActivity activity;

    public PrivateCallPermissionCallback(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        activity.startPrivateCall();
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
