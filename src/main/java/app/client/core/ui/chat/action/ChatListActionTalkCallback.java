package app.client.core.ui.chat.action;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import app.main.core.task.ContactCallbacks;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Retries playing a walkie-talkie message once the microphone is granted. */
public class ChatListActionTalkCallback implements ContactCallbacks.TaskCallback {
    public final ChatListViewActivity activity;
    public final ChatGroupMessage message;

    public ChatListActionTalkCallback(ChatListViewActivity activity, ChatGroupMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result) {
        activity.onTalkClick(message);
    }

    @Override
    public void onResult(ContactCallbacks.CallResult result, boolean flag) {
    }
}
