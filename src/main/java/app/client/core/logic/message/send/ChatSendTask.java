package app.client.core.logic.message.send;

import android.content.Context;
import android.os.Handler;
import app.telvivex.db.MessageSender;
import client.app.core.ui.chat.share.ShareItem;

/** Sends a call record of a private number. */
public class ChatSendTask {
    public final Handler handler;
    public final String account;
    public final String myNumber;
    public final Context context;

    public ChatSendTask(Handler handler, String account, String myNumber, Context context) {
        this.handler = handler;
        this.account = account;
        this.myNumber = myNumber;
        this.context = context;
    }

    /** A call record goes with the message that carries it; the list shows it once sent. */
    public void start(ShareItem item, int authorityId, long jucoreMsgId) {
        MessageSender.updateSendState(context, jucoreMsgId, 0);
        handler.sendEmptyMessage(11);
    }
}
