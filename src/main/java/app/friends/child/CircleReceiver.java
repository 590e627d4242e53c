/*
 * Listens for circle broadcasts. For circle creation, member added, member removed and quit, it
 * tells the host circle list fragment to handle the update and then reload its circles. The sync
 * action is recognised but triggers nothing.
 */
package app.friends.child;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.broadcast.BroadcastActions;

public class CircleReceiver extends BroadcastReceiver {

    /**
     * Fragment passed to the static update and reload helpers for each handled action.
     */
    public final CircleListFragment host;

    public CircleReceiver(CircleListFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action may be null. Each check is written constant-first, so a null action matches
        // no branch.
        String action = intent.getAction();
        if (BroadcastActions.ACTION_CIRCLE_CREATED.equals(action)) {
            // The update is handled before the reload, the same order in all four refreshing
            // branches.
            CircleListFragment.handleCircleUpdate(host);
            CircleListFragment.reloadCircles(host);
        } else if (BroadcastActions.ACTION_CIRCLE_SYNC.equals(action)) {
            // nothing to refresh for this action
        } else if (BroadcastActions.ACTION_CIRCLE_MEMBER_ADDED.equals(action)) {
            CircleListFragment.handleCircleUpdate(host);
            CircleListFragment.reloadCircles(host);
        } else if (BroadcastActions.ACTION_CIRCLE_MEMBER_REMOVED.equals(action)) {
            CircleListFragment.handleCircleUpdate(host);
            CircleListFragment.reloadCircles(host);
        } else if (BroadcastActions.ACTION_CIRCLE_QUIT.equals(action)) {
            CircleListFragment.handleCircleUpdate(host);
            CircleListFragment.reloadCircles(host);
        }
    }
}
