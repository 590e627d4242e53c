package ws.cysano.im.ui.chat.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;

/** What the conversation screen hears while it shows: changes to the private number it uses. */
public class ChatListViewActivityBroadcastReceiver extends BroadcastReceiver {
    /** A private number's plan changed (bought, used, renewed). */
    public static final String ACTION_PLAN_CHANGED = "ws.cysano.im.model.constant.TELVIVEX_PLAN_CHANGED";
    public final ChatListViewActivity activity;

    public ChatListViewActivityBroadcastReceiver(ChatListViewActivity activity) {
        this.activity = activity;
    }

    public void register() {
        activity.registerReceiver(this, new IntentFilter(ACTION_PLAN_CHANGED), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshVirtualNumberStatus();
        activity.refreshCallplan();
    }
}
