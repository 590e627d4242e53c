package app.core.base.ui.lockout;

import android.view.View;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * A tap on a lock screen picture shows the password field.
 */
public class ImageClickListener implements View.OnClickListener {
    public final LockoutActivity activity;

    public ImageClickListener(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LockoutActivity.revealPasswordLayout(activity);
    }
}
