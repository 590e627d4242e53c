/*
 * Applies a pair of enter and exit animation resources to an activity's pending transition, using
 * the host listener's fragment activity when the given activity is null.
 */
package app.friends.child;

import android.app.Activity;

public class ActivityTransition {
    public final FriendListClickListener host;

    public ActivityTransition(FriendListClickListener listener) {
        this.host = listener;
    }

    public void overrideTransition(Activity activity, int animIndex, int animIndex1) {
        if (activity != null) {
            activity.overridePendingTransition(animIndex, animIndex1);
        } else {
            // Only the null case reaches this branch, so the fallback activity comes from the host
            // listener's fragment.
            host.fragment.getActivity().overridePendingTransition(animIndex, animIndex1);
        }
    }
}
