package ws.cysano.im.model.friends;

import java.io.Serializable;
import java.util.List;

import app.util.StringUtils;

/**
 * A friend, or a user who asked to become one (isInviteFriend). kID is the user's public id.
 * Friends sort by their sort key, then by name.
 */
public class Friend implements Serializable, Comparable<Friend> {
    public long userId;
    public long kID;
    public String nickName;
    /** The name this user gave the friend; shown instead of the nickname when set. */
    public String reserveName;
    public String sortKey;
    public long phoId;
    /** 1 until the new friend has been looked at. */
    public int isNew;
    /** Messages from the friend not read yet. */
    public int unReadMsg;
    /** The friend's calls not answered, not yet seen. */
    public int unConCall;
    public boolean isInviteFriend;

    public void printInfo() {
        app.util.Logger.info("Friend", toString());
    }

    public String getName() {
        return StringUtils.isEmpty(reserveName) ? nickName : reserveName;
    }

    public static Friend getMatchedFriendByUserId(List<Friend> friends, long userId) {
        if (friends != null) {
            for (Friend f : friends) {
                if (f.userId == userId) {
                    return f;
                }
            }
        }
        return null;
    }

    @Override
    public int compareTo(Friend other) {
        String a = StringUtils.isEmpty(sortKey) ? String.valueOf(getName()) : sortKey;
        String b = StringUtils.isEmpty(other.sortKey) ? String.valueOf(other.getName()) : other.sortKey;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        return "Friend{userId=" + userId + ", kID=" + kID + ", name=" + getName() + "}";
    }
}
