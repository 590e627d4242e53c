package app.common.core.ui.privatenumber.select;

import ws.cysano.im.ui.privatenumber.version1.PrivateSelectYourTelviVexActivity;

public class ScrollToTopRunnable implements Runnable {
    public final PrivateSelectYourTelviVexActivity activity;

    public ScrollToTopRunnable(PrivateSelectYourTelviVexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Scrolls only when the list is not already at the top.
        if (activity.phoneListView.getFirstVisiblePosition() > 0) {
            activity.phoneListView.setSelection(0);
        }
    }
}
