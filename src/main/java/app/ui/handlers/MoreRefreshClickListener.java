/*
 * On click, clears the navigation and launcher records for the current user and zeroes each
 * friend's unConCall count in memory. It then starts MoreRefreshRunnable on a new thread, so the
 * rest of the refresh runs off the UI thread.
 */
package app.ui.handlers;

import android.view.View;

import java.util.Iterator;

import app.telvivex.db.ActivityLauncher;
import app.telvivex.db.ActivityNavigator;
import app.model.AppSession;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.ui.others.MoreActivity;

public class MoreRefreshClickListener implements View.OnClickListener {
    final MoreActivity activity;

    public MoreRefreshClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.clear(this.activity);
        ActivityLauncher.clear(AppSession.getInstance().getCurrentUserId(), this.activity);
        Iterator<Friend> localFriends = MoreActivity.getSession(this.activity).getFriendList().iterator();
        while (localFriends.hasNext()) {
            Friend localFriend = localFriends.next();
            // Only positive counts are rewritten, so friends already at zero are left untouched.
            if (localFriend.unConCall > 0) {
                localFriend.unConCall = 0;
            }
        }
        new Thread(new MoreRefreshRunnable(this)).start();
    }
}
