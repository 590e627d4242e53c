/*
 * Applies an enter and exit animation pair to an activity. When none is passed, it falls back to
 * the activity of the fragment behind the owning click listener.
 */
package app.friends.child;

import android.app.Activity;

public class TransitionHelper {

    public final FriendItemClickListener host;

    public TransitionHelper(FriendItemClickListener host) {
        this.host = host;
    }

    public void overrideTransition(Activity activity, int animIn, int animOut) {
        if (activity != null) {
            activity.overridePendingTransition(animIn, animOut);
        } else {
            host.host.getActivity().overridePendingTransition(animIn, animOut);
        }
    }
}
