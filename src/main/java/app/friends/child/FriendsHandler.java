/*
 * Handler bound to the contact list fragment; it returns early for any message arriving while the
 * fragment is being removed or has no activity.
 */
package app.friends.child;

import android.os.Handler;
import android.os.Message;

public class FriendsHandler extends Handler {

    public final FriendChildContactFragment host;

    public FriendsHandler(FriendChildContactFragment host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        if (host.isRemoving() || host.getActivity() == null) {
            return;
        }
        int what = msg.what;
    }
}
