package app.client.core.ui.chat.group;

import android.content.Context;

import ws.cysano.im.model.messages.ChatGroup;

/**
 * The conversation a paid gift order goes on in.
 */
public class GiftOrderHandler {

    /** The one-to-one conversation with the friend the gift is for. */
    public static ChatGroup createChatGroup(long friendId, String content, Context context) {
        ChatGroup group = new ChatGroup();
        group.groupId = String.valueOf(friendId);
        return group;
    }
}
