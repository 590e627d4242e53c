package app.main.core.data.chat;

import java.io.Serializable;

import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** A row of the conversation list: the conversation and its latest message; newest first. */
public class ChatListItem implements Serializable, Comparable<ChatListItem> {
    private static final long serialVersionUID = 1L;

    public ChatGroup group;
    public ChatGroupMessage lastMessage;

    @Override
    public int compareTo(ChatListItem other) {
        return Long.compare(other.lastMessage.time, lastMessage.time);
    }
}
