/*
 * Click handler that sends every click, whatever the view, to FriendChildFragment.openGooglePlayOf
 * with the fragment it was built with.
 */
package app.friends.child;

import android.view.View;

public class FragmentActionClickListener implements View.OnClickListener {
    public final FriendChildFragment fragment;

    public FragmentActionClickListener(FriendChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FriendChildFragment.openGooglePlayOf(fragment);
    }
}
