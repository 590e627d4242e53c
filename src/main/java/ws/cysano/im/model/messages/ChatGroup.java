package ws.cysano.im.model.messages;

import java.io.Serializable;

/**
 * A conversation as stored on this device: a friend (type 0), a circle or group (1, 3), a
 * discussion group (2), a plain SMS contact (9) or a private-number contact (10).
 */
public class ChatGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Row id in the local storage; 0 before it is stored. */
    public int id;
    /** The account (authority) the conversation belongs to. */
    public int authorityId;
    public int groupType;
    /** The peer: a friend's user id, a group id or a phone number. */
    public String groupId;
    public String groupOwnerId;
    public String groupName;
    public int lastLockLevel;
    public int lastLockTime;
    /** Text typed and not sent when the screen was left. */
    public String unsendMsg;
    public String backgroudPhoto;
    public int sendOriginalPhoto;
    public int synchronizedDelete;

    public ChatGroup() {
    }

    public ChatGroup(int id, int groupType, String groupId, String groupOwnerId, int authorityId) {
        this.id = id;
        this.groupType = groupType;
        this.groupId = groupId;
        this.groupOwnerId = groupOwnerId;
        this.authorityId = authorityId;
    }
}
