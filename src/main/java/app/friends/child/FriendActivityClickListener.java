/*
 * Click listener that closes the FriendActivity page it was built with, by passing that activity
 * to FriendActivity.closePage on every click.
 */
package app.friends.child;

import android.view.View;

import ws.cysano.im.ui.newfriends.FriendActivity;

public class FriendActivityClickListener implements View.OnClickListener {
    public final FriendActivity activity;

    public FriendActivityClickListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FriendActivity.closePage(activity);
    }
}
