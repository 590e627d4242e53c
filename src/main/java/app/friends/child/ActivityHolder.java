package app.friends.child;

import android.app.Activity;

/** Holds the screen whose transitions TransitionHelper2 sets. */
public class ActivityHolder {
    public Activity activity;
}
