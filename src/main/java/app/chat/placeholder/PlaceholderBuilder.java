package app.chat.placeholder;

import app.main.core.data.chat.ChatListItem;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** Makes the secretary's entry of the conversation list: id -1, its last message of type 50. */
public class PlaceholderBuilder {

    public void fill(ChatListItem item, PlaceholderInfo info) {
        item.group = new ChatGroup(-1, -1, "-1", "-1", 0);
        item.lastMessage = new ChatGroupMessage();
        item.lastMessage.messageType = 50;
        item.lastMessage.time = info.time;
        item.lastMessage.message = info.text;
    }
}
