package call.ui;

import ws.cysano.im.model.friends.Friend;

/** The friend being called. */
public class FriendCache {
    /** The friend a call from the conversation goes to. */
    public static Friend friend;

    public static void reset() {
        friend = null;
    }

    public static void setFriend(Friend f) {
        friend = f;
    }
}
