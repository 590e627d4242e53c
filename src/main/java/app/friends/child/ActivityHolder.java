package app.friends.child;

import android.app.Activity;

/** Holds the screen whose transitions HolderTransitionHelper sets. */
public class ActivityHolder {
    public Activity activity;
}
