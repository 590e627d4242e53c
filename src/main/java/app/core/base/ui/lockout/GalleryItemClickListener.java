package app.core.base.ui.lockout;

import android.view.View;
import android.widget.AdapterView;

import ws.cysano.im.ui.others.LockoutActivity;

/**
 * A tap on the lock screen's picture shows the password field.
 */
public class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    public final LockoutActivity activity;

    public GalleryItemClickListener(LockoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LockoutActivity.revealPasswordLayout(activity);
    }
}
