package ws.cysano.im.model.messages;

import java.io.Serializable;

/**
 * A conversation, passed between screens as an intent extra.
 */
public class ChatGroup implements Serializable {
    public String groupId;
}
