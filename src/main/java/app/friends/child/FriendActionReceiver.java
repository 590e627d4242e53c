/*
 * Relays app broadcasts to a NewFriendsFragment: red-dot and unread-call-count actions refresh its
 * red dot, while a deactivation action first stores the "userId" extra as the reactivation id
 * (when extras exist) and then shows the deactivated state. Other actions are ignored.
 */
package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.broadcast.BroadcastActions;

public class FriendActionReceiver extends BroadcastReceiver {
    public final NewFriendsFragment host;

    public FriendActionReceiver(NewFriendsFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BroadcastActions.ACTION_RED_DOT_CHANGED.equals(action) || BroadcastActions.ACTION_UNREAD_CALL_COUNT.equals(action)) {
            NewFriendsFragment.refreshRedDotStatic(host);
        } else if (BroadcastActions.ACTION_DEACTIVATED.equals(action)) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // A bundle without a "userId" entry yields 0 here.
                long id = data.getLong("userId");
                NewFriendsFragment.setReactivateId(host, id);
            }
            NewFriendsFragment.showDeactivatedStatic(host);
        }
    }
}
