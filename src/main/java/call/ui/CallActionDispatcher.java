/*
 * dispatch stores centerId and currentId as a pair in PairStore. Both branches make that same
 * call, so whether the activity is null does not change the outcome.
 */
package call.ui;

import android.app.Activity;

import app.friends.child.PairStore;

public class CallActionDispatcher {
    public final CallHistoryManagerFragment fragment;

    public CallActionDispatcher(CallHistoryManagerFragment fragment) {
        this.fragment = fragment;
    }

    public void dispatch(Activity activity, int centerId, int currentId) {
        if (activity != null) {
            PairStore.setPair(centerId, currentId);
        } else {
            PairStore.setPair(centerId, currentId);
        }
    }
}
