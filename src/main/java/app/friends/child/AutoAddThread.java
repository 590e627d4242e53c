/*
 * Runs the fragment's friend auto-add routine on its own thread.
 */
package app.friends.child;

import ws.cysano.im.ui.friends.AutoAddFriendActivity;

public class AutoAddThread extends Thread {
    public final FriendChildFragment fragment;

    public AutoAddThread(FriendChildFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment's activity is read when the thread runs, not when the thread is built.
        AutoAddFriendActivity.autoAddFriends(this.fragment.getActivity());
    }
}
