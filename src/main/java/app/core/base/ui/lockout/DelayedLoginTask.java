package app.core.base.ui.lockout;

import android.os.Handler;

import java.util.TimerTask;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * After a tap has shown the password, lets a later tap hide it again.
 */
public class DelayedLoginTask extends TimerTask {
    public final Handler handler;
    public final LockoutActivity activity;

    public DelayedLoginTask(Handler handler, LockoutActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        handler.post(() -> LockoutActivity.setCanHide(activity, true));
    }
}
