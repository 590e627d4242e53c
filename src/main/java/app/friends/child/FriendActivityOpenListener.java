/*
 * Like FriendActivityClickListener, this listener hands its stored FriendActivity to
 * FriendActivity.closePage on every click, closing that page.
 */
package app.friends.child;

import android.view.View;

import ws.cysano.im.ui.newfriends.FriendActivity;

public class FriendActivityOpenListener implements View.OnClickListener {
    public final FriendActivity activity;
    public FriendActivityOpenListener(FriendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        FriendActivity.closePage(activity);
    }
}
