package app.core.main.ui.chat.download;

import android.content.Context;
import app.telvivex.db.MessageSender;

/** Downloads of secret files. */
public class FileDownloader {
    /** A secret file from a private number: the number stand-in does not serve it, so it stays undone. */
    public static void download(String account, String path, long jucoreMsgId, String myNumber, int type, String extra,
            Context context) {
        MessageSender.updateSendState(context, jucoreMsgId, 11);
    }
}
