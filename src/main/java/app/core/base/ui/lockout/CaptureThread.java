package app.core.base.ui.lockout;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Ends a successful sign-in off the main thread: closes the camera, then lets the lock screen go.
 */
public class CaptureThread extends Thread {
    public final LockoutActivity activity;

    public CaptureThread(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LockoutActivity.getUiHandler(activity).sendEmptyMessage(1);
        LockoutActivity.getUiHandler(activity).sendEmptyMessage(0);
    }
}
