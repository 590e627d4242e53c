/*
 * Jumps the activity's list back to the first row and does nothing when the first visible position
 * is already 0.
 */
package app.telvivex.callback;

import ws.cysano.im.ui.telvivex.version1.PrivateMultiCountrySelectNumberNewFlowActivity;

public class ScrollToTopRunnable implements Runnable {
    public final PrivateMultiCountrySelectNumberNewFlowActivity activity;

    public ScrollToTopRunnable(PrivateMultiCountrySelectNumberNewFlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.listView.getFirstVisiblePosition() > 0)
            activity.listView.setSelection(0);
    }
}
