/*
 * Click listener that calls openTelviVexDetails on the held package details activity on every
 * click, whichever view was clicked.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

public class MCPackageSecondActionClickListener implements View.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;

    public MCPackageSecondActionClickListener(PrivateMCPackageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openTelviVexDetails();
    }
}
