/*
 * Click listener fixed to a tab index at construction; each click opens the main screen on the tab
 * that index selects.
 */
package app.telvivex.handlers;

import android.view.View;

import ws.cysano.im.ui.telvivex.PrivateMCPackageDetailsActivity;

public class MCPackageIndexClickListener implements View.OnClickListener {
    public final PrivateMCPackageDetailsActivity activity;
    public final int index;

    public MCPackageIndexClickListener(PrivateMCPackageDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Index 0 opens the default tab, 1 the option tab and 2 the return tab; any other index
        // makes the click do nothing.
        if (0 == index) {
            activity.openMainWithDefaultTab();
        } else if (1 == index) {
            activity.openMainWithOptionTab();
        } else if (2 == index) {
            activity.openMainWithReturnTab();
        }
    }
}
