package app.core.base.ui.lockout;

import android.view.View;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * Holding a lock screen picture shows the password field.
 */
public class ImageLongClickListener implements View.OnLongClickListener {
    public final LockoutActivity activity;

    public ImageLongClickListener(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        LockoutActivity.revealPasswordLayout(activity);
        return true;
    }
}
