package app.core.base.ui.chat.handlers;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** The pull on the list: loads older messages. */
public class RefreshTask implements Runnable {
    public final ChatListViewActivity activity;

    public RefreshTask(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isRefreshing = false;
        activity.uiHandler.sendEmptyMessage(15);
    }
}
