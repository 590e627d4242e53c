package app.model.group;

import android.content.Context;

import app.telvivex.db.ChatDao;
import ws.cysano.im.model.messages.ChatGroup;

/** The stored conversation with the peer under the owner, made when there is none yet. */
public class ChatGroupRepository {

    public static ChatGroup loadChatGroup(Context context, long ownerId, int groupType, int authorityId, long groupId) {
        ChatGroup group = ChatDao.findChatGroup(context, groupId, ownerId, groupType, authorityId);
        if (group == null) {
            group = new ChatGroup(0, groupType, String.valueOf(groupId), String.valueOf(ownerId), authorityId);
            group.groupName = group.groupId;
            group.id = ChatDao.insertChatGroup(group, context);
        }
        return group;
    }
}
