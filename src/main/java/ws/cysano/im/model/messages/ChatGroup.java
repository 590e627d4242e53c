package ws.cysano.im.model.messages;

import java.io.Serializable;

/**
 * A conversation, passed between screens as an intent extra.
 */
public class ChatGroup implements Serializable {
    /** Row id in the local storage. */
    public int id;
    public int groupType;
    public String groupId;
}
