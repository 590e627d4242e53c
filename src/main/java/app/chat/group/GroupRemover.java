package app.chat.group;

import android.content.Context;

import app.model.AppSession;
import app.telvivex.db.ChatDao;
import ws.cysano.im.model.messages.ChatGroup;

/** Removes a stored conversation: the one of this type with the peer, under the owner. */
public class GroupRemover {

    public void remove(Context context, int groupType, long groupId, long ownerId) {
        ChatGroup group = ChatDao.findChatGroup(context, groupId, ownerId, groupType,
                AppSession.getInstance().getAuthorityId());
        if (group != null) {
            ChatDao.deleteGroup(group.id, context);
        }
    }
}
