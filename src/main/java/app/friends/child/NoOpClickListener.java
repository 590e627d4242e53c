/*
 * Click handler whose onClick ignores every click and uses neither the view nor the fragment it
 * holds.
 */
package app.friends.child;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener  {
    public final FriendChildFragment fragment;

    public NoOpClickListener(FriendChildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // no-op
    }
}
