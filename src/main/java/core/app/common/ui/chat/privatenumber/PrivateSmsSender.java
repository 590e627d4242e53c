package core.app.common.ui.chat.privatenumber;

import android.content.Context;
import app.telvivex.db.MessageSender;

/** Texts from a private number. */
public class PrivateSmsSender {
    /** A text from a private number: the number stand-in does not serve it, so it stays unsent. */
    public static void send(String account, String text, long jucoreMsgId, String myNumber, int type, String extra,
            Context context) {
        MessageSender.updateSendState(context, jucoreMsgId, 11);
    }
}
