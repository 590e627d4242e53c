package app.telvivex.db;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import app.util.AppUtil;
import ws.cysano.im.model.messages.ChatGroupMessage;

/**
 * The chat data kept on this device for an account.
 */
public class ChatDataCleaner {

    /** Deletes the files that the stored messages hold (photos, voice, documents). */
    public static void clear(Context context, long userId) {
        for (ChatGroupMessage message : ChatDao.queryMessages(context, "filePath IS NOT NULL", null, null, null)) {
            AppUtil.deleteFile(new File(message.filePath));
        }
    }

    /** The account's unread messages, by conversation. */
    public static HashMap<Long, Integer> load(Context context, long userId) {
        return MessageSender.getUnreadCounts(context);
    }
}
