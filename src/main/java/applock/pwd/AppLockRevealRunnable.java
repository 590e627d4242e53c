package applock.pwd;

import android.view.View;

import app.util.ActivityTracker;

/** Once the unlock input shows, the password field opens with the keyboard. */
public class AppLockRevealRunnable implements Runnable {
    public final AppLockPwdHandler handler;

    public AppLockRevealRunnable(AppLockPwdHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.passwordLayout.setVisibility(View.VISIBLE);
        handler.activity.passwordEdit.setVisibility(View.VISIBLE);
        ActivityTracker.showKeyboard(handler.activity.passwordEdit, handler.activity);
    }
}
