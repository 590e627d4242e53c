package app.client.core.ui.chat.group;

import android.content.Context;
import android.content.Intent;

import app.model.AppSession;
import client.app.core.db.MessageDao;
import core.app.common.ui.chat.listener.ChatMessageDispatcher;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

/**
 * The conversation a paid gift order goes on in.
 */
public class GiftOrderHandler {

    /**
     * The one-to-one conversation with the friend the gift is for, with the gift's message in it:
     * stored as sent and sent to the friend.
     */
    public static ChatGroup createChatGroup(long friendId, String content, Context context) {
        ChatGroup group = ChatMessageDispatcher.friendGroup(friendId);
        int authorityId = AppSession.getInstance().getAuthorityId();
        ChatGroupMessage message = ChatGroupMessage.getInstance(content, 0, 1, String.valueOf(friendId), -1, 0,
                group.id, group.groupName, null, 0, null, "0", Jucore.getInstance().getMessageInstance().AllocMessageID());
        message.id = MessageDao.insertMessage(message, context, authorityId);
        ChatMessageDispatcher.getInstance().sendToUser(message, friendId, 0, 0);
        return group;
    }

    /** Back to the conversation, which shows the gift's message. */
    public static void openChat(ChatGroup group, Context context) {
        context.startActivity(ChatMessageDispatcher.openIntent(group, context).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
