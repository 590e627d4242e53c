package app.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import app.model.AppSession;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.ui.login_registe.WelcomeActivity;

/**
 * Hands each push that the push service delivers (ws.cysano.im.push.RECEIVE, the push's fields as
 * extras) to PushNotifier, and opens what a tapped notification is about
 * (ws.cysano.im.push.notification.CLICK): signed in, a chat push opens the conversation with its
 * sender; anything else opens the app, whose welcome screen takes the push's type, sender and meta.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICK = "ws.cysano.im.push.notification.CLICK";
    /** The push types of chat messages. */
    static final List<String> CHAT_TYPES = Arrays.asList("1", "2", "3", "4", "5", "18", "19", "22", "25", "60");

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgType = intent.getStringExtra("msgType");
        String kexinId = intent.getStringExtra("kexinId");
        String meta = intent.getStringExtra("meta");
        if (!ACTION_CLICK.equals(intent.getAction())) {
            PushNotifier.showNotification(context, msgType, kexinId, meta, intent.getStringExtra("locKey"),
                    intent.getStringExtra("pushContent"), intent.getStringExtra("template"),
                    intent.getStringExtra("la"));
            return;
        }
        AppSession session = AppSession.getInstance();
        Intent open;
        if (session.loggedIn && CHAT_TYPES.contains(msgType)) {
            // the stored conversation with the sender
            open = ChatMessageDispatcher.openIntent(ChatMessageDispatcher.friendGroup(Long.parseLong(kexinId)), context);
            open.putExtra("from", true);
        } else {
            open = new Intent(context, WelcomeActivity.class);
            open.putExtra("msgType", msgType).putExtra("kexinId", kexinId).putExtra("meta", meta);
        }
        context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
