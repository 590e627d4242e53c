package app.im.core.ui.chat.chatlist;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Reads the conversation's background off the main thread. */
public class ChatBackgroundTask implements Runnable {
    public final ChatListViewActivity activity;

    public ChatBackgroundTask(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadBackground();
    }
}
