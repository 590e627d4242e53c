package app.core.base.ui.chat.handlers;

import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** Refreshes the presence in the title every minute. */
public class RefreshRunnable implements Runnable {
    public final ChatListViewActivity activity;

    public RefreshRunnable(ChatListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The presence of the peer is asked again every minute while the screen is shown.
        activity.refreshSubtitle();
        activity.uiHandler.postDelayed(this, 60000L);
    }
}
