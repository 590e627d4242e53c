/*
 * Forwards every click, whatever the view, to VaultMenuActivity.handleMenuClick for the activity
 * passed in.
 */
package app.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.others.VaultMenuActivity;

public class VaultMenuClickListener implements View.OnClickListener {
    private final VaultMenuActivity activity;

    public VaultMenuClickListener(VaultMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VaultMenuActivity.handleMenuClick(this.activity);
    }
}
