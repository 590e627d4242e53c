package app.core.base.ui.lockout;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Shows a sign-in's outcome: a success lets the lock screen go, a failure counts a wrong try.
 */
public class PostLoginResultRunnable implements Runnable {
    public final LockoutActivity activity;
    public final boolean success;

    public PostLoginResultRunnable(LockoutActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            LockoutActivity.getUiHandler(activity).sendEmptyMessage(0);
        } else {
            LockoutActivity.triggerWrongPassword(activity);
        }
    }
}
