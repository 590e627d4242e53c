package app.model.friends;

import android.content.Context;

import java.util.ArrayList;

import app.model.AppSession;
import app.telvivex.db.FriendStore;
import ws.cysano.im.model.friends.Friend;

/**
 * The signed-in user's friends; adding and removing also updates the stored list.
 */
public class FriendList extends ArrayList<Friend> {

    public Friend findByKid(long kID) {
        for (Friend f : this) {
            if (f.kID == kID) {
                return f;
            }
        }
        return null;
    }

    public Friend findFriend(long userId) {
        return Friend.getMatchedFriendByUserId(this, userId);
    }

    /** Puts the friend in place of the entry with the same user id, if there is one. */
    public void update(Friend friend) {
        for (int i = 0; i < size(); i++) {
            if (get(i).userId == friend.userId) {
                set(i, friend);
            }
        }
    }

    public void addFriend(Friend friend, Context context) {
        if (findFriend(friend.userId) == null) {
            add(friend);
        }
        FriendStore.save(AppSession.getInstance().getUserId(), friend, context);
    }

    public void removeFriend(Friend friend, Context context) {
        remove(friend);
        FriendStore.delete(AppSession.getInstance().getUserId(), friend, context);
    }
}
