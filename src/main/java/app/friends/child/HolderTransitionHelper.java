package app.friends.child;

import android.app.Activity;

/**
 * When act is null, host.activity must be non-null or the call fails with a NullPointerException.
 */
public class HolderTransitionHelper {
    public final ActivityHolder host;
    public HolderTransitionHelper(ActivityHolder activity) {
        this.host = activity;
    }
    // Falls back to the holder's activity when no activity is given.
    public void overrideTransition(Activity act, int inAnim, int outAnim) {
        Activity target = act != null ? act : host.activity;
        target.overridePendingTransition(inAnim, outAnim);
    }
}
