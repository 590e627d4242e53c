package app.core.base.ui.lockout;

import android.text.InputType;

import java.util.TimerTask;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Shows the password field for a password of letters and digits.
 */
public class StrongAnimationTask extends TimerTask {
    public final LockoutActivity activity;

    public StrongAnimationTask(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            LockoutActivity.getPasswordEdit(activity).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            LockoutActivity.getPasswordEdit(activity).requestFocus();
        });
    }
}
