package app.core.base.ui.lockout;

import android.text.InputType;

import java.util.TimerTask;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Shows the password field for a digit password.
 */
public class NormalAnimationTask extends TimerTask {
    public final LockoutActivity activity;

    public NormalAnimationTask(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            LockoutActivity.getPasswordEdit(activity).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            LockoutActivity.getPasswordEdit(activity).requestFocus();
        });
    }
}
