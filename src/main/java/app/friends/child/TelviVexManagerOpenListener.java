/*
 * Click listener bound to a SearchContactFriendActivity that opens the private phone number
 * manager screen; each click replaces whatever intent the activity held as pending, and later
 * reads of the pending intent return the manager intent.
 */
package app.friends.child;

import android.content.Intent;
import android.view.View;

import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

/**
 * Same flow as TelviVexManagerListener: store the manager intent as pending, then start the
 * stored intent.
 */
public class TelviVexManagerOpenListener implements View.OnClickListener {
    public final SearchContactFriendActivity activity;

    public TelviVexManagerOpenListener(SearchContactFriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        SearchContactFriendActivity.setPendingIntent(activity, new Intent(activity, PrivatePhoneNumberManagerActivity.class));
        activity.startActivity(SearchContactFriendActivity.getPendingIntent(activity));
    }
}
