/*
 * Forwards every click to UpgradeFormalVersionActivity.handleUpgradeClick for the activity passed
 * in, whichever view was clicked.
 */
package app.ui.handlers;

import android.view.View;

import ws.cysano.im.ui.others.UpgradeFormalVersionActivity;

public class UpgradeClickListener implements View.OnClickListener {
    private final UpgradeFormalVersionActivity activity;

    public UpgradeClickListener(UpgradeFormalVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpgradeFormalVersionActivity.handleUpgradeClick(this.activity);
    }
}
