/*
 * Click listener that calls switchToOneTime on the held package details activity on every click,
 * whichever view was clicked.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

public class MCPackageActionClickListener implements View.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;

    public MCPackageActionClickListener(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchToOneTime();
    }
}
