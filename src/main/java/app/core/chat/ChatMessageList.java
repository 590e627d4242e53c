package app.core.chat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.telvivex.db.ChatDao;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The messages a conversation screen shows, read from the local storage, oldest first. */
public class ChatMessageList extends ArrayList<ChatGroupMessage> {
    private static final long serialVersionUID = 1L;

    private static String[] args(int chatGroupId, int authorityId) {
        return new String[]{String.valueOf(chatGroupId), String.valueOf(authorityId)};
    }

    private void setNewestLast(List<ChatGroupMessage> newestFirst) {
        clear();
        Collections.reverse(newestFirst);
        addAll(newestFirst);
    }

    /** The latest count messages of the conversation. */
    public void loadPage(Context context, int chatGroupId, int count, int authorityId, boolean isDown) {
        setNewestLast(ChatDao.queryMessages(context, "chatGroupId = ? AND authorityId = ?",
                args(chatGroupId, authorityId), "time DESC, _id DESC", String.valueOf(count)));
    }

    /** The latest count messages, the same page a reload shows. */
    public void loadOlderPage(Context context, int chatGroupId, int count, int authorityId) {
        loadPage(context, chatGroupId, count, authorityId, false);
    }

    /** The messages from the given time (milliseconds) on. */
    public void loadFromTimePoint(Context context, int chatGroupId, String timePoint, int authorityId) {
        clear();
        addAll(ChatDao.queryMessages(context, "chatGroupId = ? AND authorityId = ? AND time >= ?",
                new String[]{String.valueOf(chatGroupId), String.valueOf(authorityId), timePoint}, "time, _id", null));
    }

    /** The messages from the given message (a search result) on. */
    public void load(Context context, int chatGroupId, Long messageId, int authorityId) {
        clear();
        addAll(ChatDao.queryMessages(context, "chatGroupId = ? AND authorityId = ? AND _id >= ?",
                new String[]{String.valueOf(chatGroupId), String.valueOf(authorityId), String.valueOf(messageId)},
                "time, _id", null));
    }

    /** All the account's messages. */
    public void load(Context context, int authorityId) {
        clear();
        addAll(ChatDao.queryMessages(context, "authorityId = ?", new String[]{String.valueOf(authorityId)}, "time, _id", null));
    }
}
