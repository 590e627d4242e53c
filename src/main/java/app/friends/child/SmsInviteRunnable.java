/*
 * When run, asks SMSInviteFriendActivity for an invite id, passing 0L and the fragment's current
 * activity.
 */
package app.friends.child;

import ws.cysano.im.ui.friends.SMSInviteFriendActivity;

public class SmsInviteRunnable implements Runnable {
    public final FriendChildFragment fragment;

    public SmsInviteRunnable(FriendChildFragment object) {
        this.fragment = object;
    }

    @Override
    public void run() {
        SMSInviteFriendActivity.requestInviteId(0L, fragment.getActivity());
    }
}
