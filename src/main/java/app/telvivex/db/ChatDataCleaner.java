package app.telvivex.db;

import android.content.Context;

import java.util.HashMap;

/**
 * The chat data kept on this device for an account.
 */
public class ChatDataCleaner {

    /** The account's unread messages, by conversation. */
    public static HashMap<Long, Integer> load(Context context, long userId) {
        return MessageSender.getUnreadCounts(context);
    }
}
