package ws.cysano.im.ui.chat.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Closes a screen whose message was deleted. */
public class MsgDeleteBroadcastReceiver extends BroadcastReceiver {
    /** A message was deleted; "msgId" is its row. */
    public static final String ACTION_DELETED = "ws.cysano.im.model.constant.CHAT_MESSAGE_DELETED";
    public final Activity activity;
    public final long msgId;

    public MsgDeleteBroadcastReceiver(Activity activity, long msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    public void register() {
        activity.registerReceiver(this, new IntentFilter(ACTION_DELETED), Context.RECEIVER_NOT_EXPORTED);
    }

    /** The screen showing the message closes once it is deleted. */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra("msgId", -2) == msgId) {
            activity.finish();
        }
    }
}
