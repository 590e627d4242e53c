/*
 * Opens PrivatePhoneNumberManagerActivity on click by storing a new intent as the activity's
 * pending intent and then starting that stored intent, so afterward the pending intent refers to
 * this launch.
 */
package app.friends.child;

import android.content.Intent;
import android.view.View;

import ws.cysano.im.ui.newfriends.SearchContactFriendActivity;
import ws.cysano.im.ui.privatenumber.PrivatePhoneNumberManagerActivity;

public class TelviVexManagerListener implements View.OnClickListener {
    public final SearchContactFriendActivity activity;

    public TelviVexManagerListener(SearchContactFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchContactFriendActivity.setPendingIntent(activity, new Intent(activity, PrivatePhoneNumberManagerActivity.class));
        activity.startActivity(SearchContactFriendActivity.getPendingIntent(activity));
    }
}
