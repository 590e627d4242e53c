/*
 * Click handler that sends every click to FriendChildFragment.openGooglePlayOf, the same target
 * that FragmentActionClickListener uses.
 */
package app.friends.child;

import android.view.View;

public class FragmentRetryClickListener implements View.OnClickListener {
    public final FriendChildFragment fragment;

    public FragmentRetryClickListener(FriendChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FriendChildFragment.openGooglePlayOf(fragment);
    }
}
