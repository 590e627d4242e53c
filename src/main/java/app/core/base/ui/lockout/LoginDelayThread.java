package app.core.base.ui.lockout;

import android.os.Handler;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Signs in with the kept sign-in a moment after the unlock was asked for.
 */
public class LoginDelayThread extends Thread {
    public final Handler handler;
    public final LockoutActivity activity;

    public LoginDelayThread(Handler handler, LockoutActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            return;
        }
        handler.post(activity::handleLoginResult);
    }
}
