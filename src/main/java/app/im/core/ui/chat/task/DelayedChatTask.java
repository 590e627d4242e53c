package app.im.core.ui.chat.task;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Scrolls the list to its last message. */
public class DelayedChatTask implements Runnable {
    public final ChatListViewActivity activity;

    public DelayedChatTask(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.listView != null && activity.messageList != null) {
            activity.listView.setSelection(activity.messageList.size());
        }
    }
}
