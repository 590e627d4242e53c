package app.core.base.ui.lockout;

import android.os.Handler;

import app.core.base.model.swipe.SwipeHelper;
import ws.cysano.im.ui.others.LockoutActivity;

/**
 * A swipe over the lock screen shows the password field.
 */
public class SwipeCallback implements SwipeHelper.Callback {
    public final Handler handler;
    public final LockoutActivity activity;

    public SwipeCallback(Handler handler, LockoutActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onSwiped() {
        LockoutActivity.revealPasswordLayout(activity);
    }
}
