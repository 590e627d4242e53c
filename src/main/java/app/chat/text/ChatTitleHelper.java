package app.chat.text;

import android.content.Context;
import java.util.List;
import app.model.AppSession;
import app.telvivex.db.ChatDao;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The title of a conversation. */
public class ChatTitleHelper {
    /** The friend's name for a friend's conversation, else the stored name of the conversation. */
    public static String getTitle(ChatGroup group, List<ChatGroupMessage> messages, Context context, String fallback) {
        if (group.groupType == 0) {
            Friend friend = AppSession.getInstance().getFriendList().findFriend(Long.parseLong(group.groupId));
            if (friend != null) {
                return friend.getName();
            }
        }
        ChatGroup stored = ChatDao.getChatGroup(context, group.id);
        if (stored != null && stored.groupName != null) {
            return stored.groupName;
        }
        return fallback;
    }
}
